package app.games.engine;

/**
 * How a game is played; the game screen builds its game for the mode.
 */
public enum GameMode
{
	/** one player against the engine */
	onePlayer,
	/** two players on one device */
	analysis,
	/** online play, which this app does not offer */
	online,
	/** Bluetooth, as the one who created the game */
	bluetoothCreator,
	/** Bluetooth, as the one who joined it */
	bluetoothJoiner
}
