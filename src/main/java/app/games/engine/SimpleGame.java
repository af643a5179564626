package app.games.engine;

import app.games.GameContext;
import base.games.app.board.SoundManager;

/**
 * Two players on one device, moving in turn; the engine only checks the moves and analyses.
 */
public abstract class SimpleGame extends SoundManager
{
	public SimpleGame(GameContext context, GameBoard board)
	{
		super(context, board);
	}
}
