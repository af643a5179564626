package app.games.engine;

import app.games.GameContext;
import app.games.settings.GameSettings;
import base.games.app.board.SoundManager;

/**
 * Two players on two devices: this device's moves, resign and restart are sent over the
 * connection, the other's are received from it and played.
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

	/** The other device's move, played at the end of the game whatever is shown, or its resign or restart. */
	@Override public void onReceived(String line)
	{
		if (line.equals("restart"))
			super.restart();
		else if (!m_bEnded && line.equals("resign"))
			endGame(m_nLocalPlayer, REASON_RESIGN);
		else if (!m_bEnded)
		{
			goTo(tree().m_moves.size());
			if (!isLocalToMove())
				play(m_state.createMove(line));
		}
	}

	@Override public void resign()
	{
		if (!m_bEnded)
			m_settings.send("resign");
		super.resign();
	}

	@Override public void restart()
	{
		m_settings.send("restart");
		super.restart();
	}

	/**
	 * No move is taken back: the other device would not follow.
	 */
	@Override public void undo() { }
}
