/*
 * A pausable game in which setPause and passMove are both no-ops, so pause and pass requests have
 * no effect; construction goes straight to PausableGame.
 */
package app.games.variants;

import app.games.GameContext;
import app.games.settings.GameSettings;
import app.games.engine.GameBoard;
import app.games.engine.PausableGame;

public class PassingPausableGame extends PausableGame
{

	public PassingPausableGame(GameContext context, GameBoard board, boolean nostalgia, GameSettings settings) {
		super(context, board, nostalgia, settings);
	}

	@Override
	public void setPause(boolean pause) {
		// doesn't pause
	}
	
	@Override 
	public void passMove() {
		// does nothing, passing is not allowed 
	}	

}
