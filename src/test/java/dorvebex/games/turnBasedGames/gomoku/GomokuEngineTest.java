/*
 * Exercises the engine directly, with no screen. play builds a 9x9 position from moves in
 * notation. engine wraps a position at a given level and records the engine so that the After
 * method ends it. bestMove runs the engine on its own thread, turns computing on, polls for an
 * answer and then stops the thread. The tests cover the codes checkWinDrawLose returns, two
 * tactical answers, time use per level and move generation.
 */
package dorvebex.games.turnBasedGames.gomoku;

import static org.junit.Assert.*;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.games.variants.GomokuMove;
import app.games.variants.GomokuState;
import app.games.variants.Variant;
import base.games.app.board.Move;

@RunWith(RobolectricTestRunner.class)
public class GomokuEngineTest
{
	private final ArrayList<GomokuEngine> m_engines = new ArrayList<>();

	/** The position after these moves in notation ("-" passes), from an empty 9x9 board. */
	private static GomokuState play(String moves)
	{
		GomokuState state = new GomokuState(9);
		// The moves are applied in order, so the side to move alternates with each token.
		for (String move : moves.split(" "))
			state.applyMove(state.createMove(move));
		return state;
	}

	private GomokuEngine engine(int level, GomokuState state)
	{
		GomokuEngine engine = new GomokuEngine(Variant._9x9, (short) level, ".");
		// Each engine is recorded so endEngines stops it even when a test fails before bestMove
		// gets to.
		m_engines.add(engine);
		engine.setStatus(state, 1000);
		return engine;
	}

	/** Runs the engine thread until it answers, then ends it. */
	private static GomokuMove bestMove(GomokuEngine engine) throws InterruptedException
	{
		Thread thread = new Thread(engine);
		thread.start();
		engine.setComputing(true, false);
		Move move = null;
		// The loop polls every 20 ms for up to 20 s of wall time. null means no answer yet.
		for (long end = System.currentTimeMillis() + 20000; move == null && System.currentTimeMillis() < end; Thread.sleep(20))
			move = engine.getMove();
		engine.exits();
		thread.join(5000);
		// Joining with a timeout and then asserting makes sure no engine thread outlives the test.
		assertFalse(thread.isAlive());
		assertNotNull(move);
		return (GomokuMove) move;
	}

	@After public void endEngines()
	{
		for (GomokuEngine engine : m_engines)
			engine.exits();
	}

	@Test public void checkWinDrawLoseReportsForTheSideToMove()
	{
		// The first player has just made a1 to e1, so the side to move faces a five, which gives
		// 3. In the next line the passes leave the side with the five to move, which gives 1.
		assertEquals(3, engine(50, play("a1 a2 b1 b2 c1 c2 d1 d2 e1")).checkWinDrawLose(false));
		assertEquals(1, engine(50, play("a1 - b1 - c1 - d1 - e1 -")).checkWinDrawLose(false));
		GomokuEngine four = engine(50, play("a1 a2 b1 b2 c1 c2 d1 d2"));
		assertEquals(0, four.checkWinDrawLose(false));
		// Both sides have four and the first player is to move. The code is 0 without the flag and
		// 1 with it, because e1 completes the four.
		assertEquals(1, four.checkWinDrawLose(true));
		GomokuState full = new GomokuState(9);
		for (byte r = 0; r < 9; r++)
			for (byte c = 0; c < 9; c++)
				full.setPiece(r, c, (byte) ((c / 2 + r) % 2));
		assertEquals(2, engine(50, full).checkWinDrawLose(false));
	}

	@Test public void engineCompletesItsFourAndBlocksAnOpenFour() throws InterruptedException
	{
		assertEquals("e1", bestMove(engine(50, play("a1 a3 b1 b3 c1 c3 d1 d3"))).toString());
		// b5 to e5 is an open four with the second player to move, so only the two ends, a5 and
		// f5, stop it.
		String block = bestMove(engine(50, play("b5 a1 c5 a9 d5 i9 e5"))).toString();
		assertTrue(block, block.equals("a5") || block.equals("f5"));
	}

	@Test public void lowAndHighLevelsAnswerOnEmptyCasesWithinTheTimePerMove() throws InterruptedException
	{
		for (int level : new int[] {0, 100}) {
			GomokuState state = play("e5 d4 f6");
			long ms = System.currentTimeMillis();
			GomokuMove move = bestMove(engine(level, state));
			ms = System.currentTimeMillis() - ms;
			// Both levels must answer within the 1000 ms per move. Level 0 must take under 500 ms
			// and level 100 at least 500 ms.
			assertTrue(ms + " ms", ms < 1000 && (level == 0) == (ms < 500));
			assertTrue(move.GetRow() < 9 && move.GetCol() < 9);
			assertEquals(-1, state.getPiece(move.GetRow(), move.GetCol()));
		}
	}

	@Test public void computeMoveListGivesEveryEmptyCaseUntilFive()
	{
		ArrayList<Move> moves = new ArrayList<>();
		assertEquals(81, engine(50, new GomokuState(9)).computeMoveList(moves));
		// With a five already on the board the list is empty, so the count is 0.
		assertEquals(0, engine(50, play("a1 a2 b1 b2 c1 c2 d1 d2 e1")).computeMoveList(moves));
	}
}
