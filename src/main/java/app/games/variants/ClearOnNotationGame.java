package app.games.variants;

import app.games.activities.BaseGameActivity;
import app.games.engine.GameBoard;
import app.games.engine.GameTree;
import base.games.app.board.Move;

public class ClearOnNotationGame extends GameTree
{
	/**
	 * Loads the moves of the notation (its tags, move numbers and result are skipped) from the
	 * board's starting position: each goes into the tree and onto the board.
	 */
	@Override
	public void setFromNotation(BaseGameActivity activity, String notationString, GameBoard board) {
		clear();
		board.reset();
		for (String token : notationString.replaceAll("\\[[^\\]]*\\]", " ").split("\\s+"))
			if (token.matches("[a-z]\\d+")) {
				Move move = board.createMoveFromNotation(token);
				add(move);
				board.applyMove(move);
			}
	}
}
