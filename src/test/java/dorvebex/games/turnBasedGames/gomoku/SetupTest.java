/*
 * Covers the setup screens and the path from them into a game. The one-player screen clamps time
 * and level and remembers its choices. The two-player screen swaps names and plays on one device.
 * "Play this position" carries a board into a new game against the computer, and that game
 * survives a theme change. startedBy clicks a button by its text and returns the intent it fired,
 * which Robolectric then builds into the next screen.
 */
package dorvebex.games.turnBasedGames.gomoku;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import app.games.AppPreferences.AppTheme;
import app.games.engine.GameMode;
import app.games.variants.GameMenuController;
import app.games.variants.GomokuState;
import app.games.variants.Variant;

@RunWith(RobolectricTestRunner.class)
public class SetupTest
{
	static String text(android.app.Activity activity, int nResId) { return ((TextView) activity.findViewById(nResId)).getText().toString(); }

	static Intent startedBy(android.app.Activity activity, String button)
	{
		MainScreenTest.click(activity.getWindow().getDecorView(), button);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test public void onePlayerSetupKeepsItsChoicesAndStartsTheGame()
	{
		GomokuActivityMain main = MainScreenTest.start();
		Intent intent = startedBy(main, main.getString(R.string.onePlayer));
		GomokuActivity1P setup = Robolectric.buildActivity(GomokuActivity1P.class, intent).setup().get();
		// 70 clicks each way are more than the range needs, so the time stops at its lower bound
		// of 3 and then its upper bound of 60.
		for (int i = 0; i < 70; i++)
			setup.findViewById(R.id.btnMinusTime).performClick();
		assertEquals("3", text(setup, R.id.label_time_value));
		for (int i = 0; i < 70; i++)
			setup.findViewById(R.id.btnPlusTime).performClick();
		assertEquals("60", text(setup, R.id.label_time_value));
		SeekBar level = setup.findViewById(R.id.seekbar_level);
		// The listener is called directly, as if the user had dragged the bar to 99. Two plus
		// clicks then stop at 100, and one minus click gives 99.
		shadowOf(level).getOnSeekBarChangeListener().onProgressChanged(level, 99, true);
		setup.findViewById(R.id.btnPlusLevel).performClick();
		setup.findViewById(R.id.btnPlusLevel).performClick();
		assertEquals("100", text(setup, R.id.label_level_value));
		setup.findViewById(R.id.btnMinusLevel).performClick();
		assertEquals(99, level.getProgress());
		((EditText) setup.findViewById(R.id.etUsername)).setText("Ada");
		// When the computer starts, it is not the human who begins, and the computer's name comes
		// first.
		setup.findViewById(R.id.radio_start_android).performClick();
		GomokuActivityGame game = GameTest.startGame(setup).get();
		assertEquals(GameMode.onePlayer, game.gameMode());
		assertFalse(game.m_bHumanBegin);
		assertArrayEquals(new String[] { setup.getString(R.string.computer), "Ada" }, game.m_names);
		assertEquals(99, game.m_engine.getLevel());
		// The time shown in seconds is stored in milliseconds: 60 becomes 60000.
		assertEquals(60000, GameTest.controller(game).m_nTimeXMoveMs);
		game.finish();

		// A setup screen built without an intent must show the choices stored by the last one.
		setup = Robolectric.buildActivity(GomokuActivity1P.class).setup().get();
		assertEquals("Ada", text(setup, R.id.etUsername));
		assertEquals("60", text(setup, R.id.label_time_value));
		assertEquals("99", text(setup, R.id.label_level_value));
		assertTrue(((RadioButton) setup.findViewById(R.id.radio_start_android)).isChecked());
	}

	@Test public void twoPlayersSwapNamesAndPlayOnOneDevice()
	{
		GomokuActivityMain main = MainScreenTest.start();
		GomokuActivity2P setup = Robolectric.buildActivity(GomokuActivity2P.class, startedBy(main, main.getString(R.string.twoPlayers))).setup().get();
		((EditText) setup.findViewById(R.id.etUsername1)).setText("Ada");
		((EditText) setup.findViewById(R.id.etUsername2)).setText("Bob");
		setup.findViewById(R.id.btnSwapArrows).performClick();
		// After the swap the second field holds the name typed into the first.
		assertEquals("Ada", text(setup, R.id.etUsername2));
		GomokuActivityGame game = GameTest.startGame(setup).get();
		// The modes are compared by ordinal, and two players on one device use the analysis mode.
		assertEquals(GameMode.analysis.ordinal(), game.gameMode().ordinal());
		assertArrayEquals(new String[] { "Bob", "Ada" }, game.m_names);
		// i / 2 and i % 2 give (0, 0), (0, 1), (1, 0) and so on. Even moves fill row 0, cols 0 to
		// 4, so the ninth move makes five for the first player.
		for (int i = 0; i < 9; i++)
			GameTest.touch(game, i / 2, i % 2);
		assertEquals(9, GameTest.controller(game).tree().m_moves.size());
		assertEquals(String.format(game.getString(R.string.endgamePlayerWinInformation), "Bob"), MainScreenTest.latestDialogMessage());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		shadowOf(game).clickMenuItem(GameMenuController.SWAP_SIDES);
		assertArrayEquals(new String[] { "Ada", "Bob" }, game.m_names);
		game.finish();
	}

	@Test public void playThisPositionGoesOnFromItAndAThemeChangeKeepsTheGame() throws InterruptedException
	{
		GomokuActivityGame board = GameTest.startGame(GomokuActivity2P.class, Variant._9x9).get();
		// Cols i % 5 on rows 0 and 3 give 10 stones with the players alternating along each row,
		// so neither side has five.
		for (int i = 0; i < 10; i++)
			GameTest.touch(board, i % 5, i / 5 * 3);
		shadowOf(board).clickMenuItem(GameMenuController.PLAY_POSITION);
		GomokuActivity1P setup = Robolectric.buildActivity(GomokuActivity1P.class, shadowOf(board).getNextStartedActivity()).setup().get();
		setup.findViewById(R.id.radio_start_human).performClick();
		ActivityController<GomokuActivityGame> controller = GameTest.startGame(setup);
		GomokuActivityGame game = controller.get();
		// The new game must start from the same board and list all 10 moves.
		assertEquals(((GomokuState) board.m_gameView.gameStatus()).toString(), game.m_gameView.gameStatus().toString());
		assertEquals(10, ((ListView) game.findViewById(R.id.moveList)).getAdapter().getCount());
		GameTest.touch(game, 8, 8);
		// 12 moves means the tap at (8, 8) plus the computer's reply.
		GameTest.waitFor(() -> GameTest.controller(game).tree().m_moves.size() == 12 && game.m_gameView.isWaitingForMove());

		shadowOf(game).clickMenuItem(R.id.settings);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.rbDarkTheme).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotSame(game, controller.get());
		// The recreated activity must keep the whole 12-move game.
		assertEquals(12, GameTest.controller(controller.get()).tree().m_moves.size());
		// The night mode is set back to Auto so the static default does not leak into other tests.
		GameMenuController.instance().setDefaultNightMode(controller.get(), AppTheme.Auto);
		shadowOf(Looper.getMainLooper()).idle();
		controller.get().finish();
		board.finish();
	}
}
