package app.games.engine;

import base.games.app.board.Move;

/**
 * A position of the game: the pieces and the player to move (0 moves first, then 1).
 */
public abstract class GameBoard
{
	public int m_nPlayerToMove;

	public int getPlayerToMove() { return m_nPlayerToMove; }
	public void setPlayerToMove(int nPlayer) { m_nPlayerToMove = nPlayer; }

	public abstract void applyMove(Move move);
	public abstract Move createMove(String strMove);
	public abstract Move createMoveFromNotation(String strMove);
	/**
	 * Back to the starting position; returns whether it could.
	 */
	public abstract boolean reset();
}
