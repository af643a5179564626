/*
 * Base for every screen: subclasses call the four-argument onCreate, which keeps the controller,
 * applies the stored theme and only then inflates the layout. The options menu is built and
 * handled by that controller, and the platform handler gets an item only when the controller
 * declines it. Errors are logged under the class's simple name and can also be shown as a long
 * toast.
 */
package app.games.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;

import app.games.StoreAwareActivity;
import base.games.app.board.BoardView;

/**
 * A screen of the app: its layout, the controller's menu and theme, and error tracing.
 */
public abstract class BaseGameActivity extends Activity implements StoreAwareActivity
{
	/**
	 * Set only in onCreate; the menu callbacks use it, so onCreate must run before the menu is
	 * created.
	 */
	public BaseGameController m_controller;

	public abstract int getRootLayoutResId();

	@Override protected void attachBaseContext(Context base)
	{
		// Wrapping the base context through AppCompatDelegate lets the night mode chosen by the
		// controller apply to this plain Activity.
		super.attachBaseContext(AppCompatDelegate.attachBaseContext(this, base));
	}

	public void onCreate(Bundle savedInstanceState, int layoutResId, BaseGameController controller)
	{
		super.onCreate(savedInstanceState);
		m_controller = controller;
		// The theme is applied before setContentView so the inflated views take the chosen night
		// mode.
		controller.setDefaultNightMode(this);
		setContentView(layoutResId);
	}

	@Override public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		return m_controller.onCreateOptionsMenu(menu, this);
	}

	@Override public boolean onOptionsItemSelected(MenuItem item)
	{
		// The controller goes first; the superclass sees the item only when the controller returns
		// false.
		return m_controller.onOptionsItemSelected(item, this) || super.onOptionsItemSelected(item);
	}

	@Override public MarketType getMarket() { return MarketType.google; }

	@Override public BoardView gameView() { return null; }

	@Override public void traceException(Throwable e, boolean bShowToUser)
	{
		traceException(e, bShowToUser, e.toString());
	}

	public void traceException(Throwable e, boolean bShowToUser, String message)
	{
		Log.e(getClass().getSimpleName(), message, e);
		if (bShowToUser)
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	/**
	 * The index of the checked one of the radio buttons, or nDefault when none is.
	 */
	public int checkedRadio(int[] radioResIds, int nDefault)
	{
		// Returns the first checked index: with radioResIds {a, b, c} and b checked, the result is
		// 1.
		for (int i = 0; i < radioResIds.length; i++)
			if (((RadioButton) findViewById(radioResIds[i])).isChecked())
				return i;
		return nDefault;
	}

	public boolean hasVibrator()
	{
		Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// getSystemService may return null, so that is checked before hasVibrator.
		return vibrator != null && vibrator.hasVibrator();
	}
}
