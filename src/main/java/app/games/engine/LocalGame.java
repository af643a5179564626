package app.games.engine;

import app.games.GameContext;
import base.games.app.board.SoundManager;

/**
 * One player against the engine, which answers each move within the time per move.
 */
public abstract class LocalGame extends SoundManager
{
	public LocalGame(GameContext context, GameBoard board, int nTimeXMoveMs, boolean bHumanBegin)
	{
		super(context, board);
		m_nTimeXMoveMs = nTimeXMoveMs;
		m_nLocalPlayer = bHumanBegin ? 0 : 1;
	}

	@Override public void nextTurn()
	{
		if (isLocalToMove())
			super.nextTurn();
		else
			startSearch(SEARCH_PLAY);
	}
}
