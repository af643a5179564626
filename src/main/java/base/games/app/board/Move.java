package base.games.app.board;

/**
 * A move of a game, as the board, the game tree and the notation handle it.
 */
public abstract class Move implements Cloneable
{
	public abstract void clear();
	public abstract boolean isValid();
	@Override public abstract Move clone();
	public abstract void rotate(Object foo);
	/**
	 * Reads the move from its notation; returns whether it could.
	 */
	public abstract boolean setFromString(String strMove);
}
