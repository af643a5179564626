/*
 * Keeps a Gomoku position as a flat byte array of edge*edge cells stored row by row, where -1
 * marks an empty cell and 0 or 1 the player whose stone is there. Moves are parsed from notation
 * into GomokuMove objects. Applying one writes the mover's number into its cell and hands the turn
 * to the other player.
 */
package app.games.variants;

import java.util.Arrays;

import app.games.engine.GameBoard;
import base.games.app.board.Move;

public class GomokuState extends GameBoard implements Cloneable
{
	public byte m_vnBoard[] = null;
	public int m_nEdgeSize;
	public int m_numCases;

	public GomokuState(int size)
	{
		m_nEdgeSize = size;
		m_numCases = size*size;
		reset();
	}

	@Override public void applyMove(Move move_)
	{
		GomokuMove move = (GomokuMove) move_;
		if (move.isValid())
		{
			byte nPiece = (byte) getPlayerToMove();
			byte nRow = (byte) move.getCoords().y;
			byte nColumn = (byte) move.getCoords().x;
			byte[] board = getBoard();
			// The index is row*edge+column, so with an edge of 15, row 2 column 3 is cell 33.
			board[nRow * m_nEdgeSize + nColumn] = nPiece;
		}
		// The turn passes even for an invalid (-1,-1) move, so a pass flips the mover from 0 to 1
		// or back.
		setPlayerToMove(1 - getPlayerToMove());
	}
	public byte[] getBoard() {return m_vnBoard;}
	@Override public Object clone() throws CloneNotSupportedException
	{
		GomokuState os = (GomokuState)super.clone();
		os.m_nEdgeSize = this.m_nEdgeSize;
		os.m_numCases = this.m_numCases;
		// The clone gets a fresh array, so the copy and the original do not share cells.
		os.m_vnBoard = new byte[this.m_numCases];
		for (int i=0; i<m_numCases; i++)
			os.m_vnBoard[i] = this.m_vnBoard[i];
		return os;
	}
	@Override public Move createMove(String strMove)
	{
		return createMoveFromNotation(strMove);
	}
	@Override public Move createMoveFromNotation(String strMove)
	{
		GomokuMove move = new GomokuMove();
		move.setFromString(strMove);
		return move;
	}
	public byte getPiece(byte nRow, byte nColumn){return m_vnBoard[nRow * m_nEdgeSize + nColumn];}
	public void setPiece(byte nRow, byte nColumn, byte nPiece){m_vnBoard[nRow*m_nEdgeSize+nColumn] = nPiece;}

	public int getEdgeSize(){return m_nEdgeSize;}
	public int[] getNPieces()
	{
		int[] aNPieces = new int[2];
		// Empty cells (-1) are skipped, and each stone value 0 or 1 indexes the count for its
		// player.
		for (int i=0; i<m_numCases; i++)
			if (m_vnBoard[i] >= 0)
				++aNPieces[m_vnBoard[i]];
		return aNPieces;
	}
	@Override public boolean reset()
	{
		// The array is allocated on the first call, from the constructor; later resets only refill
		// it with empties and give the move back to player 0.
		if (m_vnBoard == null)
			m_vnBoard = new byte[m_numCases];
		Arrays.fill(m_vnBoard, (byte)-1);
		m_nPlayerToMove = 0;
		return true;
	}

	@Override public String toString()
	{
		String str = "";
		for (int i=0; i<m_numCases; i++)
			{
				if ( m_vnBoard[i] < 0 ) //if square is empty
					str += ".";
				else
					str += String.valueOf(m_vnBoard[i]);
			}
		return str;
	}
}
