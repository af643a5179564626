package app.games.variants;

import app.games.activities.BaseGameActivity;
import app.games.engine.GameBoard;
import app.games.engine.GameTree;

public class ClearOnNotationGame extends GameTree
{
	/**
	 * The notation string and board are ignored; any load only empties the tree via clear().
	 */
	@Override
	public void setFromNotation(BaseGameActivity activity, String notationString, GameBoard board) {
		// always start over
		clear();
	}
}
