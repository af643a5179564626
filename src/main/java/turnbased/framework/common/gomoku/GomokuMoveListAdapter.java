/*
 * Lists the game's moves in Android's one-line item layout, with each move's number before it.
 */
package turnbased.framework.common.gomoku;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import base.games.app.board.Move;
import turnbased.framework.common.ui.MoveList;

/**
 * Shows the moves of the game, numbered: "1. e5", "2. d4", ...
 */
public class GomokuMoveListAdapter extends ArrayAdapter<Move>
{
	public GomokuMoveListAdapter(Context context, MoveList moveList)
	{
		super(context, android.R.layout.simple_list_item_1, moveList);
	}

	@Override public View getView(int position, View convertView, ViewGroup parent)
	{
		TextView view = (TextView) super.getView(position, convertView, parent);
		// The position counts from 0, so the first move is numbered 1; the move's own text
		// follows.
		view.setText((position + 1) + ". " + getItem(position));
		return view;
	}
}
