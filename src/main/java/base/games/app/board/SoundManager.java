package base.games.app.board;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Locale;

import app.games.GameContext;
import app.games.engine.GameBoard;
import app.games.engine.GameTree;
import turnbased.framework.common.ui.MoveList;

/**
 * The game controller: plays the moves on the board, asks the engine for its moves or its
 * analysis, ends the game, and walks the game's moves (undo, previous, next, restart).
 */
public abstract class SoundManager
{
	public static final int REASON_RESIGN = 4;
	/** what the engine searches for: nothing, the move it plays, or only the analysis shown */
	public static final int SEARCH_NONE = 0, SEARCH_PLAY = 1, SEARCH_ANALYZE = 2;
	public static final int POLL_MS = 50;

	public final GameContext m_engine;
	public final GameBoard m_state;
	public BoardView m_view;
	/** the legal moves of the position */
	public final ArrayList<Move> m_legalMoves = new ArrayList<>();
	/** the player who plays on this device, or -1 when both do */
	public int m_nLocalPlayer = -1;
	public boolean m_bEnded = false;
	/** the winner of the ended game, -1 for a draw */
	public int m_nWinner = -1;
	public boolean m_bAnalyze = false;
	public int m_nSearch = SEARCH_NONE;
	public int m_nTimeXMoveMs = 5000;
	public long m_searchDeadline;
	public final Handler m_handler = new Handler(Looper.getMainLooper());

	public SoundManager(GameContext engine, GameBoard state)
	{
		m_engine = engine;
		m_state = state;
	}

	/**
	 * Passing the move to the other player, as the game allows it.
	 */
	public abstract void passMove();

	public GameTree tree() { return m_view.m_gameTree; }

	public boolean isLocalToMove() { return m_nLocalPlayer < 0 || m_state.getPlayerToMove() == m_nLocalPlayer; }

	public boolean atEnd() { return tree().m_nCurrent == tree().m_moves.size(); }

	public boolean isWaitingForMove() { return !m_bEnded && m_nSearch != SEARCH_PLAY && atEnd() && isLocalToMove(); }

	/**
	 * Plays the view's current move, chosen by the player on this device.
	 */
	public void applyMove()
	{
		if (isWaitingForMove())
			play(m_view.getCurrentMove().clone());
	}

	public void play(Move move)
	{
		stopSearch();
		tree().add(move);
		m_state.applyMove(move);
		m_view.setCurrentMove(move.clone());
		m_view.drawMove(m_state);
		positionChanged();
	}

	/**
	 * After the board changed: the legal moves, the end of the game, then the next turn.
	 */
	public void positionChanged()
	{
		m_engine.setStatus(m_state, m_nTimeXMoveMs);
		m_engine.computeMoveList(m_legalMoves);
		int nResult = m_engine.checkWinDrawLose(false);
		m_view.drawPosition();
		m_view.m_host.onPositionChanged();
		if (m_bEnded || !atEnd())
			return;
		if (nResult != GameContext.SearchState.None.ordinal())
			endGame(nResult == GameContext.SearchState.Draw.ordinal() ? -1
					: nResult == GameContext.SearchState.Win.ordinal() ? m_state.getPlayerToMove() : 1 - m_state.getPlayerToMove(), nResult);
		else
			nextTurn();
	}

	public void endGame(int nWinner, int nReason)
	{
		stopSearch();
		m_bEnded = true;
		m_nWinner = nWinner;
		m_view.m_host.setEndedGame();
		m_view.m_host.onPositionChanged();
		m_view.winnerDialog(nWinner, nReason);
	}

	/**
	 * The side to move has its turn: the analysis, if asked for, looks for its best move.
	 */
	public void nextTurn()
	{
		if (m_bAnalyze && isLocalToMove())
			startSearch(SEARCH_ANALYZE);
	}

	public void startSearch(int nSearch)
	{
		m_nSearch = nSearch;
		m_searchDeadline = SystemClock.uptimeMillis() + m_nTimeXMoveMs;
		m_engine.setComputing(true, false);
		m_handler.removeCallbacks(m_poll);
		m_handler.postDelayed(m_poll, POLL_MS);
	}

	public void stopSearch()
	{
		if (m_nSearch != SEARCH_NONE)
			m_engine.setComputing(false, false);
		m_nSearch = SEARCH_NONE;
		m_handler.removeCallbacks(m_poll);
	}

	/**
	 * Waits for the engine's move; past the time per move, the engine must answer at once.
	 */
	public final Runnable m_poll = new Runnable() {
		@Override public void run()
		{
			Move move = m_engine.getMove();
			if (move == null)
			{
				if (SystemClock.uptimeMillis() >= m_searchDeadline)
					m_engine.setComputing(true, true);
				if (m_bAnalyze)
					m_view.m_host.onPositionChanged();
				m_handler.postDelayed(this, POLL_MS);
			}
			else if (m_nSearch == SEARCH_PLAY)
				play(move);
			else
			{
				m_nSearch = SEARCH_NONE;
				m_view.m_host.onPositionChanged();
			}
		}
	};

	/**
	 * The engine's best move and score while the analysis is on, else "".
	 */
	public String analysis()
	{
		Move best = m_bAnalyze ? m_engine.getBestMoveIfPresent() : null;
		if (best == null)
			return "";
		return best + String.format(Locale.US, " (%+.2f)", m_engine.getCurrentScore() * m_view.m_host.scoreScale());
	}

	public void setAnalyze(boolean bAnalyze)
	{
		m_bAnalyze = bAnalyze;
		if (!bAnalyze && m_nSearch == SEARCH_ANALYZE)
			stopSearch();
		else if (bAnalyze && m_nSearch == SEARCH_NONE && !m_bEnded && atEnd())
			nextTurn();
		m_view.m_host.onPositionChanged();
	}

	/**
	 * Shows the position after the first nMoves moves of the game.
	 */
	public void goTo(int nMoves)
	{
		stopSearch();
		m_state.reset();
		for (tree().m_nCurrent = 0; tree().m_nCurrent < nMoves; tree().m_nCurrent++)
			m_state.applyMove(tree().m_moves.get(tree().m_nCurrent));
		positionChanged();
	}

	public void previous()
	{
		if (tree().m_nCurrent > 0)
			goTo(tree().m_nCurrent - 1);
	}

	public void next()
	{
		if (!atEnd())
			goTo(tree().m_nCurrent + 1);
	}

	/**
	 * Takes back the last move, and the engine's answer to the player's move with it: back to a
	 * position where the player on this device moves.
	 */
	public void undo()
	{
		int nMoves = tree().m_moves.size();
		if (nMoves == 0)
			return;
		do
			nMoves--;
		while (nMoves > 0 && m_nLocalPlayer >= 0 && nMoves % 2 != m_nLocalPlayer);
		tree().m_moves.setSize(nMoves);
		m_bEnded = false;
		goTo(nMoves);
	}

	/**
	 * The player on this device, or else the side to move, gives the game up.
	 */
	public void resign()
	{
		if (!m_bEnded)
			endGame(1 - (m_nLocalPlayer >= 0 ? m_nLocalPlayer : m_state.getPlayerToMove()), REASON_RESIGN);
	}

	public void restart()
	{
		tree().clear();
		m_bEnded = false;
		goTo(0);
	}

	public void setPause(boolean bPause)
	{
		m_engine.setPause(bPause, false);
	}

	/**
	 * The moves from the start to the position shown.
	 */
	public MoveList currentLine() { return tree().currentLine(); }

	/**
	 * The PDN result: "1-0" when the first player won, "0-1", "1/2-1/2", or "*" while it goes on.
	 */
	public String result()
	{
		if (!m_bEnded)
			return "*";
		return m_nWinner < 0 ? "1/2-1/2" : m_nWinner == 0 ? "1-0" : "0-1";
	}
}
