/*
 * Checks the main screen. start builds the activity and idles the looper. click finds a view by
 * its shown text and clicks the first one found. latestDialogMessage reads the text of the newest
 * dialog. The tests cover the banner, the rules spinner's saved choice, the rules dialog, the menu
 * links and the settings dialog, including a theme change that recreates the activity.
 */
package dorvebex.games.turnBasedGames.gomoku;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import app.games.AppPreferences.AppTheme;
import app.games.variants.GameMenuController;
import app.games.variants.GomokuPreferences;
import app.games.variants.Variant;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest
{
	static GomokuActivityMain start()
	{
		GomokuActivityMain main = Robolectric.buildActivity(GomokuActivityMain.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** Clicks the view showing the text, as a user does. */
	static void click(View root, String text)
	{
		// found is a static list shared by every call. It is cleared after use so the next search
		// starts empty. remove(0) throws if no view shows the text.
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		found.remove(0).performClick();
		found.clear();
		shadowOf(Looper.getMainLooper()).idle();
	}
	static final java.util.ArrayList<View> found = new java.util.ArrayList<>();

	static String latestDialogMessage()
	{
		return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString();
	}

	@Test public void startShowsTheMainScreenWithItsBanner()
	{
		RelativeLayout ads = start().findViewById(R.id.adsLayout);
		assertTrue(ads.getChildAt(0) instanceof AdView);
	}

	@Test public void rulesSpinnerPickIsStoredAndPreselected()
	{
		Spinner spinner = start().findViewById(R.id.listRules);
		// The spinner holds one entry per variant, in enum order.
		assertEquals(Variant.values().length, spinner.getCount());
		spinner.setSelection(Variant._13x13.ordinal());
		// The selection listener fires only once the looper runs, so the saved preference is read
		// after the idle.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Variant._13x13, GomokuPreferences.instance(spinner.getContext()).getVariant());
		// A second main screen must preselect the variant saved by the first one.
		Spinner again = start().findViewById(R.id.listRules);
		assertEquals(Variant._13x13.ordinal(), again.getSelectedItemPosition());
	}

	@Test public void rulesFromTheButtonAndTheMenu()
	{
		GomokuActivityMain main = start();
		click(main.getWindow().getDecorView(), main.getString(R.string.rulesTitle));
		assertTrue(latestDialogMessage().contains(main.getString(R.string.rules_goal)));
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		// Resetting the shadow's record makes sure the dialog read next is the one the menu opens
		// and not the button's.
		ShadowAlertDialog.reset();
		shadowOf(main).clickMenuItem(R.id.showrules);
		assertTrue(latestDialogMessage().contains(main.getString(R.string.rules_how_to_play)));
	}

	@Test public void menuLinksOpenTheirPages()
	{
		GomokuActivityMain main = start();
		// The menu has five items: the three links checked below, settings and one more.
		assertEquals(5, shadowOf(main).getOptionsMenu().size());
		int[] items = { R.id.dorvebexApps, R.id.rateThisApp, R.id.privacyPolicy };
		// The links pair up with items by index and are matched by substring of the intent data.
		String[] links = { "developer?id=", "details?id=dorvebex.games.turnBasedGames.gomoku", "privacy-policy" };
		for (int i = 0; i < items.length; i++)
		{
			shadowOf(main).clickMenuItem(items[i]);
			Intent intent = shadowOf(main).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertTrue(intent.getDataString().contains(links[i]));
		}
		shadowOf(main).clickMenuItem(R.id.settings);
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.radio_board3));
	}

	@Test public void settingsAreStoredAndTheThemeTaken()
	{
		ActivityController<GomokuActivityMain> controller = Robolectric.buildActivity(GomokuActivityMain.class).setup();
		GomokuActivityMain main = controller.get();
		GomokuPreferences prefs = GomokuPreferences.instance(main);
		// Reporting no vibrator must hide the vibration checkbox and leave the preference false.
		shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE)).setHasVibrator(false);
		click(main.getWindow().getDecorView(), main.getString(R.string.settings));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(View.GONE, dialog.findViewById(R.id.cbUseVibration).getVisibility());
		assertFalse(prefs.isVibration());
		CheckBox sound = dialog.findViewById(R.id.cbUseSoundFX);
		sound.performClick();
		// The preference must follow whatever state the click left the checkbox in.
		assertEquals(sound.isChecked(), prefs.isSoundFX());
		dialog.findViewById(R.id.radio_pieces3).performClick();
		dialog.findViewById(R.id.radio_board2).performClick();
		assertEquals(3, prefs.getPiecesType());
		assertEquals(2, prefs.getBoardType());
		dialog.findViewById(R.id.rbDarkTheme).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(AppTheme.Dark, prefs.appTheme());
		// The dark theme recreates the activity, so controller.get() now returns a new instance
		// whose configuration carries night mode.
		assertEquals(Configuration.UI_MODE_NIGHT_YES, controller.get().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
		assertNotSame(main, controller.get());
		// The default night mode is process-wide static state, so it is set back to Auto for later
		// tests.
		GameMenuController.instance().setDefaultNightMode(controller.get(), AppTheme.Auto);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
