/*
 * A local game whose passMove override does nothing, so a pass request leaves the game unchanged;
 * construction goes straight to LocalGame.
 */
package app.games.variants;

import app.games.GameContext;
import app.games.engine.GameBoard;
import app.games.engine.LocalGame;

public class PassingLocalGame extends LocalGame
{
	public PassingLocalGame(GameContext context, GameBoard board, int firstPlayer, boolean allowsAnalyze) {
		super(context, board, firstPlayer, allowsAnalyze);
	}
	
	
	@Override 
	public void passMove() {
		// does nothing, passing is not allowed 
	}	

}
