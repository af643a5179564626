/*
 * Holds one move as a board cell in a Coords, with x as the column, y as the row and (-1,-1)
 * meaning no move. It converts to and from letter-plus-number notation such as "c5", and compares
 * and hashes by cell.
 */
package app.games.variants;

import java.util.Locale;

import base.Coords;
import base.games.app.board.Move;

public class GomokuMove extends Move
{
	public Coords oCase;

	public GomokuMove(byte _nRow, byte _nColumn)
	{
		oCase = new Coords();
		set(_nRow, _nColumn);
	}
	public GomokuMove()
	{
		oCase = new Coords();
		clear();
	}
	public GomokuMove(GomokuMove other)
	{
		oCase = new Coords();
		oCase.set(other.oCase);
	}

	public byte GetCol() {return (byte)oCase.x;}
	public byte GetRow() {return (byte)oCase.y;}

	@Override public void clear() {
		oCase.set(-1, -1);
	}

	/**
	 * Arguments come row first, but Coords keeps the column in x and the row in y, so the order is
	 * swapped here.
	 */
	public void set(byte _nRow, byte _nCol) {
		oCase.set(_nCol, _nRow);
	}
	public void set(Coords coordsCase) {
		oCase.set(coordsCase.x, coordsCase.y);
	}
	public boolean equals(GomokuMove other){return oCase.equals(other.oCase);}
	@Override public boolean equals(Object o){return o instanceof GomokuMove && equals((GomokuMove)o);}
	@Override public int hashCode(){return oCase.hashCode();}
	@Override public GomokuMove clone() {
		return new GomokuMove(this);
	}
	public Coords getCoords() {return oCase;}


	@Override public boolean isValid() {
		return oCase.x >= 0 && oCase.y >= 0;
	}
	@Override public String toString()
	{
		if (oCase.x < 0 || oCase.y < 0)
			return "-";
		// Column 2 gives 'c' and row 4 gives "5", so a move at x=2, y=4 prints as "c5".
		char columnChar = (char) (oCase.x + 'a');
		return columnChar + String.valueOf(oCase.y + 1);
	}

	@Override public void rotate(Object foo)
	{
	}
	@Override public boolean setFromString(String strMove)
	{
		clear();
		strMove = strMove.trim().toLowerCase(Locale.ENGLISH);
		// "-" is the null move
		if ("-".equals(strMove))
			return true;

		// This is the inverse of toString: "c5" yields column 2 and row 5-1=4. For "-", the
		// clear() above leaves the move invalid.
		int letterIdx = strMove.charAt(0) - 'a';
		byte row = (byte) (Integer.parseInt(strMove.substring(1)) - 1);
		set(row, (byte)letterIdx);

		return true;
	}
}
