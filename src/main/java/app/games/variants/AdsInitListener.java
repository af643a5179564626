/*
 * Receives the ads SDK initialization-complete callback. Its constructor ignores the given
 * background task, and the callback does nothing.
 */
package app.games.variants;

import android.os.AsyncTask;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class AdsInitListener implements OnInitializationCompleteListener 
{
	public AdsInitListener(AsyncTask<Void, Void, Void> asyncTask) {
	}

	@Override
	public void onInitializationComplete(InitializationStatus initializationStatus) {
	}

}
