package app.games.storage;

import java.util.Date;

/**
 * A saved game, as GameDatabase reads it.
 */
public class GameRecord
{
	public long id;
	public String player1, player2, notation;
	public int ruleid;
	public Date date;
}
