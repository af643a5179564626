/*
 * A simple game whose passMove does nothing, so passing is ignored; the constructor just forwards
 * to SimpleGame.
 */
package app.games.variants;

import app.games.GameContext;
import app.games.engine.GameBoard;
import app.games.engine.SimpleGame;

public class PassingSimpleGame extends SimpleGame
{
	public PassingSimpleGame(GameContext context, GameBoard board) {
		super(context, board);
	}
	
	
	@Override 
	public void passMove() {
		// does nothing, passing is not allowed 
	}	

}
