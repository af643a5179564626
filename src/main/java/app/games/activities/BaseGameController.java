package app.games.activities;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;

import app.games.AppPreferences;
import app.games.AppPreferences.AppTheme;
import app.games.StoreAwareActivity;

/**
 * What a game adds to the framework's screens: which activity each screen is, its menus, rules,
 * theme and settings.
 */
public abstract class BaseGameController
{
	public Class<? extends Activity> m_ActivityMain, m_Activity1Player, m_Activity1PlayerFromPos,
			m_Activity2Players, m_Activity2PlayersBT, m_ActivityGame;

	public abstract boolean onCreateOptionsMenu(Menu menu, StoreAwareActivity activity);
	public abstract boolean onOptionsItemSelected(MenuItem item, StoreAwareActivity activity);
	/**
	 * Applies the stored theme.
	 */
	public abstract void setDefaultNightMode(BaseGameActivity activity);
	public abstract void setDefaultNightMode(BaseGameActivity activity, AppTheme appTheme);
	public abstract void showRules(BaseGameActivity activity);
	public abstract AppPreferences preferences(BaseGameActivity activity);
}
