package app.games.engine;

import app.games.GameContext;
import app.games.settings.GameSettings;
import base.games.app.board.SoundManager;

/**
 * Two players on two devices: this device's moves are sent over the connection, the other's are
 * received from it and played.
 */
public abstract class PausableGame extends SoundManager implements GameSettings.Listener
{
	public final GameSettings m_settings;

	public PausableGame(GameContext context, GameBoard board, boolean bLocalBegins, GameSettings settings)
	{
		super(context, board);
		m_nLocalPlayer = bLocalBegins ? 0 : 1;
		m_settings = settings;
		settings.setListener(this);
	}

	@Override public void applyMove()
	{
		if (isWaitingForMove())
			m_settings.send(m_view.getCurrentMove().toString());
		super.applyMove();
	}

	@Override public void onReceived(String line)
	{
		if (!m_bEnded && !isLocalToMove())
			play(m_state.createMove(line));
	}

	/**
	 * No move is taken back: the other device would not follow.
	 */
	@Override public void undo() { }
}
