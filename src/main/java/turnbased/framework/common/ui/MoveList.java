package turnbased.framework.common.ui;

import java.util.Vector;

import base.games.app.board.Move;

/**
 * Moves in the order they were played.
 */
public class MoveList extends Vector<Move>
{
}
