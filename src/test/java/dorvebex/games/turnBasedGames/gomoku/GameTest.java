/*
 * Drives the game screen end to end under Robolectric. The startGame helpers open a setup screen,
 * press its start button and build the game activity from the intent that press records. touch
 * turns a board case into a tap on the view. waitFor lets the engine thread and the simulated
 * clock run until a condition holds. setBoard rewrites the live position in place. The tests use
 * these to play against the computer, reach a win, a loss and a draw, and copy the game's
 * notation. After each UI action the main looper is idled so that posted work runs before anything
 * is asserted.
 */
package dorvebex.games.turnBasedGames.gomoku;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.games.variants.GameMenuController;
import app.games.variants.GomokuMove;
import app.games.variants.GomokuPreferences;
import app.games.variants.GomokuState;
import app.games.variants.GomokuView;
import app.games.variants.Variant;
import base.Coords;
import base.ScreenPoint;
import base.games.app.board.SoundManager;

@RunWith(RobolectricTestRunner.class)
public class GameTest
{
	/** Opens the setup screen, presses its start button, and opens the game screen it starts. */
	static ActivityController<GomokuActivityGame> startGame(Class<? extends Activity> setup, Variant variant)
	{
		// The variant is saved before the setup screen is built, so that screen and the game it
		// starts both read it.
		GomokuPreferences.instance(RuntimeEnvironment.getApplication()).setRulesVariant(variant);
		return startGame(Robolectric.buildActivity(setup).setup().get());
	}

	static ActivityController<GomokuActivityGame> startGame(Activity activity)
	{
		activity.findViewById(R.id.button_start).performClick();
		// Robolectric only records the started intent. The game activity is built from that intent
		// so it receives what the setup screen put in it.
		ActivityController<GomokuActivityGame> game = Robolectric.buildActivity(GomokuActivityGame.class, shadowOf(activity).getNextStartedActivity()).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return game;
	}

	static SoundManager controller(GomokuActivityGame game) { return game.m_gameView.m_gameController; }

	static void touch(GomokuActivityGame game, int col, int row)
	{
		// The view supplies the case's screen point, so the tap lands on the right case whatever
		// size the view was laid out at.
		ScreenPoint p = ((GomokuView) game.m_gameView).getScreenCoordsBoardCase(new Coords(col, row));
		// A down followed by an up at the same point, both stamped time 0, forms a single tap.
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
			game.m_gameView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, (float) p.x, (float) p.y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the engine think, the clock run, and the screen take its answers. */
	static void waitFor(BooleanSupplier done) throws InterruptedException
	{
		// Each round sleeps 10 ms of real time so the engine thread can run, then advances the
		// looper clock by 50 ms so delayed posts and the move clock move on. That allows at most
		// 400 rounds, about 4 s real and 20 s simulated.
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++)
		{
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		assertTrue(done.getAsBoolean());
	}

	/** Lays the stones out row after row: x the first player's, o the second's, . or nothing empty. */
	static void setBoard(GomokuActivityGame game, String rows)
	{
		// The state is the live one, so every write below changes the game's own board.
		GomokuState state = (GomokuState) game.m_gameView.gameStatus();
		int nStones = 0;
		for (int i = 0; i < state.getBoard().length; i++)
		{
			// The index in ".xo" minus one gives -1 for empty, 0 for x and 1 for o. For example,
			// 'o' is at index 2, which gives 1. Cases past the end of the string stay empty.
			state.getBoard()[i] = (byte) (".xo".indexOf(i < rows.length() ? rows.charAt(i) : '.') - 1);
			nStones += state.getBoard()[i] >= 0 ? 1 : 0;
		}
		// The stone count's parity picks the side to move: 4 x and 4 o make 8, so player 0 (x)
		// moves next.
		state.setPlayerToMove(nStones % 2);
		// The board array was written directly, so the controller must be told that the position
		// changed.
		controller(game).positionChanged();
	}

	static void assertDialogTitle(GomokuActivityGame game, int nTitleResId)
	{
		assertEquals(game.getString(nTitleResId), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test public void gameAgainstTheComputer() throws InterruptedException
	{
		GomokuActivityGame game = startGame(GomokuActivity1P.class, Variant._9x9).get();
		SoundManager controller = controller(game);
		touch(game, 4, 4);
		// Two recorded moves mean the tap and the computer's reply. Waiting for the view to want a
		// move as well makes sure the reply has been fully handled.
		waitFor(() -> controller.tree().m_moves.size() == 2 && game.m_gameView.isWaitingForMove());
		assertEquals(new GomokuMove((byte) 4, (byte) 4), controller.tree().m_moves.get(0));
		GomokuView view = new GomokuView(game);
		view.measure(View.MeasureSpec.makeMeasureSpec(450, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(450, View.MeasureSpec.EXACTLY));
		// A fresh view measured exactly 450 by 450 pixels must report a case size of 49.
		assertEquals(49, view.m_nCaseSize);
		GomokuState state = (GomokuState) game.m_gameView.gameStatus();
		// getPiece 0 is the first player's stone. getNPieces gives one count per side, so 1, 1
		// means one stone each.
		assertEquals(0, state.getPiece((byte) 4, (byte) 4));
		assertArrayEquals(new int[] { 1, 1 }, state.getNPieces());
		assertEquals(2, ((ListView) game.findViewById(R.id.moveList)).getAdapter().getCount());
		assertTrue(shadowOf(game.m_gameView.m_soundPool).wasResourcePlayed(R.raw.clop));
		TextView bar = (TextView) ((ViewGroup) game.findViewById(R.id.bar_top_holder)).getChildAt(0);
		game.findViewById(R.id.tbtnAnalyze).performClick();
		// The first click starts an analysis. The wait lasts until the search stops and the bar
		// shows the name, a case from a1 to i9 and a signed score in brackets.
		waitFor(() -> controller.m_nSearch == SoundManager.SEARCH_NONE && bar.getText().toString().matches("\u25B6 " + game.m_names[0] + " [a-i][1-9] \\([-+][0-9.]+\\)"));
		game.findViewById(R.id.tbtnAnalyze).performClick();
		// The second click ends the analysis, leaving only the name and a trailing space.
		assertEquals("\u25B6 " + game.m_names[0] + " ", bar.getText().toString());

		// Stepping back shows only the first stone, and the view stops taking moves while it is
		// not at the latest position.
		game.findViewById(R.id.btnPrevMove).performClick();
		assertArrayEquals(new int[] { 1, 0 }, state.getNPieces());
		assertFalse(game.m_gameView.isWaitingForMove());
		game.findViewById(R.id.btnNextMove).performClick();
		assertArrayEquals(new int[] { 1, 1 }, state.getNPieces());
		// Undo takes back both the computer's reply and the human's move, so the human is to move
		// again on an empty board.
		game.findViewById(R.id.btnUndo).performClick();
		assertArrayEquals(new int[] { 0, 0 }, state.getNPieces());
		assertTrue(game.m_gameView.isWaitingForMove());

		game.findViewById(R.id.btnResign).performClick();
		assertDialogTitle(game, R.string.endgamePlayerLose);
		game.finish();
	}

	@Test public void fiveInARowOrAFullBoardEndsTheGame() throws InterruptedException
	{
		ActivityController<GomokuActivityGame> controller = startGame(GomokuActivity1P.class, Variant._9x9);
		GomokuActivityGame game = controller.get();
		// Rows of 9: the string holds o stones at 0, 2, 4 and 6, then x at indexes 72 to 75, which
		// is row 8, cols 0 to 3. With 8 stones x is to move, and the tap on col 4, row 8 makes
		// five.
		setBoard(game, "o.o.o.o" + ".".repeat(65) + "xxxx");
		touch(game, 4, 8);
		assertDialogTitle(game, R.string.endgamePlayerWin);
		// The positive button starts a new game, so both counts go back to 0.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertArrayEquals(new int[] { 0, 0 }, ((GomokuState) game.m_gameView.gameStatus()).getNPieces());

		// Row 0 holds o at cols 0 to 3 and row 1 holds x on alternate cases, with x to move. After
		// the tap at the corner, the computer as o must play row 0, col 4 to make its five.
		setBoard(game, "oooo....." + "x.x.x.x");
		touch(game, 8, 8);
		waitFor(() -> controller(game).m_bEnded);
		assertEquals(1, ((GomokuState) game.m_gameView.gameStatus()).getPiece((byte) 0, (byte) 4));
		assertDialogTitle(game, R.string.endgamePlayerLose);
		controller.destroy();

		GomokuActivityGame small = startGame(GomokuActivity1P.class, Variant._5x5).get();
		// 12 x and 12 o fill every case but the last with no line of five. x is to move, so the
		// tap fills the board and nobody has won.
		setBoard(small, "xxoox" + "ooxxo" + "xxoox" + "ooxxo" + "xxoo.");
		touch(small, 4, 4);
		// toString gives one owner digit per case, row after row. The final 0 is the stone just
		// placed.
		assertEquals("0011011001001101100100110", small.m_gameView.gameStatus().toString());
		assertDialogTitle(small, R.string.endgameDraw);
		small.finish();
	}

	@Test public void copyNotationPutsTheGameOnTheClipboard() throws InterruptedException
	{
		GomokuActivityGame game = startGame(GomokuActivity1P.class, Variant._9x9).get();
		touch(game, 4, 4);
		waitFor(() -> game.m_gameView.isWaitingForMove());
		shadowOf(game).clickMenuItem(GameMenuController.COPY_NOTATION);
		String notation = ((ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
		assertTrue(notation.startsWith("[Event \"Tessera Gomoku Game 9x9\"]"));
		assertTrue(notation.contains("[Black \"" + game.m_names[0] + "\"]\n[White \"" + game.getString(R.string.computer) + "\"]"));
		// The human's case (4, 4) is written e5. The computer's reply follows in its own notation,
		// and "*" marks a game still in progress.
		assertTrue(notation.contains("1. e5 " + controller(game).tree().m_moves.get(1) + " *"));
		assertEquals(game.getString(R.string.confirmCopiedNotation), ShadowToast.getTextOfLatestToast());
		game.finish();
	}
}
