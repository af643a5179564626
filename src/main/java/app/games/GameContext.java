package app.games;

import java.util.ArrayList;

import app.games.engine.GameBoard;
import base.games.app.board.Move;

/**
 * The engine of a game. It runs on its own thread (run), searches the position given by setStatus
 * when setComputing asks, and answers with getMove once the search is done (null before).
 */
public interface GameContext extends Runnable
{
	enum SearchState { None, Win, Draw, Lose }

	void prepareEngine();
	/**
	 * The position to search, and the time per move in ms its searches may take.
	 */
	void setStatus(GameBoard status, int nTimeXMoveMs);
	/**
	 * With mustPlay, starts a search (or, with immediately, makes it answer now); without, stops it.
	 */
	void setComputing(boolean mustPlay, boolean immediately);
	void setPause(boolean paused, boolean bgdPreIndexLoading);
	void exits();
	Move getMove();
	Move getBestMoveIfPresent();
	boolean bestMoveIsBookMove();
	int getCurrentScore();
	/**
	 * For the side to move: 0 none, 1 win, 2 draw, 3 lose (SearchState's ordinals).
	 */
	int checkWinDrawLose(boolean reportIfAtMostOneMoveIsMissingToWin);
	boolean isDrawAcceptable(int nCurrentGameScore);
	int getLevel();
	void setLevel(int nVal);
	/**
	 * Fills the list with the legal moves and returns their number.
	 */
	int computeMoveList(ArrayList<Move> movesList);
}
