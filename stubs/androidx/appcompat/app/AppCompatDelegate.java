/*
 * Stand-in for androidx.appcompat's AppCompatDelegate, which is not served here as a jar: only the
 * members this app calls, plus attachBaseContext, which does for the app's activities what
 * AppCompatActivity does: each screen takes the default night mode, and a screen that shows
 * another mode is recreated when the mode changes.
 */
package androidx.appcompat.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

public class AppCompatDelegate
{
	public static final int MODE_NIGHT_FOLLOW_SYSTEM = -1, MODE_NIGHT_AUTO_BATTERY = 3, MODE_NIGHT_NO = 1, MODE_NIGHT_YES = 2;

	private static int s_mode = MODE_NIGHT_FOLLOW_SYSTEM;
	/** the screens alive, with the mode each shows */
	private static final Map<Activity, Integer> s_activities = new WeakHashMap<>();

	public static void setDefaultNightMode(int mode)
	{
		s_mode = mode;
		Handler handler = new Handler(Looper.getMainLooper());
		for (final Activity activity : new ArrayList<>(s_activities.keySet()))
			if (s_activities.get(activity) != mode && !activity.isFinishing() && !activity.isDestroyed())
				handler.post(new Runnable() {
					@Override public void run() { activity.recreate(); }
				});
	}

	/**
	 * The base context of the activity in the default night mode (the system's, unless yes or no).
	 */
	public static Context attachBaseContext(Activity activity, Context base)
	{
		s_activities.put(activity, s_mode);
		if (s_mode != MODE_NIGHT_YES && s_mode != MODE_NIGHT_NO)
			return base;
		Configuration config = new Configuration(base.getResources().getConfiguration());
		config.uiMode = (config.uiMode & ~Configuration.UI_MODE_NIGHT_MASK)
				| (s_mode == MODE_NIGHT_YES ? Configuration.UI_MODE_NIGHT_YES : Configuration.UI_MODE_NIGHT_NO);
		return base.createConfigurationContext(config);
	}
}
