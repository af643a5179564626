package app.games.engine;

import app.games.activities.BaseGameActivity;
import base.games.app.board.Move;
import turnbased.framework.common.ui.MoveList;

/**
 * The moves of the game and how far into them the board stands: previous and next move walk
 * along them, a new move replaces those after the board's.
 */
public abstract class GameTree
{
	public final MoveList m_moves = new MoveList();
	/** how many of the moves the board shows */
	public int m_nCurrent = 0;

	/**
	 * Loads the game written in notationString, from the board's starting position.
	 */
	public abstract void setFromNotation(BaseGameActivity activity, String notationString, GameBoard board);

	public void clear()
	{
		m_moves.clear();
		m_nCurrent = 0;
	}

	public void add(Move move)
	{
		m_moves.setSize(m_nCurrent++);
		m_moves.add(move);
	}

	/**
	 * The moves from the start to the board's position.
	 */
	public MoveList currentLine()
	{
		MoveList line = new MoveList();
		line.addAll(m_moves.subList(0, m_nCurrent));
		return line;
	}
}
