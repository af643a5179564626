/*
 * Wraps a native Gomoku engine loaded from the gomokuEngine library. Most GameContext operations
 * are native. The Java side clamps the level, turns native cell indexes into row and column moves,
 * and narrows the win/draw/lose code to four values. Cell indexes are row-major: index equals row
 * times edge size plus column. The constructor creates the native engine before setLevel, because
 * setLevel calls into it.
 */
package dorvebex.games.turnBasedGames.gomoku;

import android.util.Log;

import app.games.GameContext;
import app.games.variants.GomokuMove;
import app.games.variants.Variant;
import app.games.engine.GameBoard;
import base.games.app.board.Move;

import java.util.ArrayList;
import java.util.Arrays;

public class GomokuEngine implements  GameContext {


	private native void createNativeEngine(int dim, int nLevel, String appDocDirPath);
	private native void setNativeLevel(int nLevel);
	@Override
	public native boolean bestMoveIsBookMove();
	@Override
	public native void setComputing(boolean mustPlay, boolean immediately);

	@Override
	public native void setPause(boolean paused, boolean bgdPreIndexLoading);
	@Override
	public native void exits();

	static {
		// If loading fails, the stack is logged and the error rethrown, so the class fails to
		// initialize.
		try {
			System.loadLibrary("gomokuEngine");
		}
		catch(UnsatisfiedLinkError ex) {
			StackTraceElement[] stack = ex.getStackTrace();
			Log.e("Engine_loadLibrary", Arrays.toString(stack));
			throw ex;
		}
	}

	@Override
	public void prepareEngine() {}

	@Override
	public native void setStatus(GameBoard status, int nTimeXMoveMs);

	@Override
	public native int getCurrentScore();

	public native void changePlayerToMove();
	private final native int internalCheckWinDrawLose(boolean reportIfAtMostOneMoveIsMissingToWin);


	@Override
	public final int checkWinDrawLose(boolean reportIfAtMostOneMoveIsMissingToWin)
	{
		int searchState = internalCheckWinDrawLose(reportIfAtMostOneMoveIsMissingToWin);
		// Codes 0 to 3 are returned as they are; any other code becomes 0, so callers only ever
		// see none, win, draw or lose.
		if (searchState == 0) {
			return searchState; // state none
		}
		if (searchState == 1) {
			return searchState; // state win
		}
		if (searchState == 2) {
			return searchState; // state draw
		}
		if (searchState == 3) {
			return searchState; // state Lose
		}
		return 0;
	}


	@Override
	public boolean isDrawAcceptable(int nCurrentGameScore) {
		// always false for Gomoku
		return false; 
	}




	/**
	 * setLevel keeps this within 0..100, so it fits in a byte.
	 */
	public byte m_nLevel;
	public int m_edgeSize;

	public GomokuEngine() {
		// Default engine: 7x7 variant, level 100, current directory.
		this(Variant._7x7, (short)100, ".");
	}


	public GomokuEngine(Variant v, short nLevel, String docsAbsoluteFolderPath) {
		m_edgeSize = v.getBoardEdge();
		// The native engine must exist before setLevel forwards the level to it.
		createNativeEngine(m_edgeSize, nLevel, docsAbsoluteFolderPath);
		setLevel(nLevel);
	}

	private native void runEngine();

	@Override
	public void run()
	{
		try {
			runEngine();
		}catch(Error er) {
			Log.e(GomokuEngine.class.getSimpleName(), er.getMessage()!=null ? er.getMessage() : er.toString());
			throw new Error(er.getMessage()!=null ? er.getMessage() : er.toString());
		}
		Log.i("java engine run", "exit");
	}

	@Override
	public int getLevel() {
		return m_nLevel;
	}

	@Override
	public void setLevel(int nVal) {
		// Example: 150 becomes 100 and -5 becomes 0.
		m_nLevel = (byte) Math.max(0, Math.min(100, nVal));
		setNativeLevel(m_nLevel);
	}


	public final native short[] internalComputeMoveList();

	@Override
	public Move getMove()
	{
		Move move = null;
		try {
			int moveIndex = internalGetMove(); 
			move = commonPostGetMove(moveIndex);
		}
		catch(Exception er) {
			Log.e(GomokuEngine.class.getSimpleName(), er.getMessage()!=null ? er.getMessage() : er.toString());
			throw new Error(er.getMessage());
		}
		return move;
	}

	@Override
	public Move getBestMoveIfPresent()
	{
		Move move = null;
		try {
			int moveIndex = internalGetBestMoveIfPresent(); 
			// A negative index means no best move, so null is returned.
			if (moveIndex < 0) return null;
			move = commonPostGetMove(moveIndex);
		}
		catch(Exception er) {
			Log.e(GomokuEngine.class.getSimpleName(), er.getMessage()!=null ? er.getMessage() : er.toString());
			throw new Error(er.getMessage());
		}
		return move;
		
	}
	
	public Move commonPostGetMove(int moveIndex) {
		Move move = null;
		if (moveIndex >= 0)
		{
			// With edge 7, index 37 gives row 5 and column 2.
			byte row = (byte) (moveIndex / m_edgeSize);
			byte col =(byte)  (moveIndex % m_edgeSize);
			move = new GomokuMove(row, col);
		}
		return move;
	}

	private native int internalGetMove();
	private native int internalGetBestMoveIfPresent();
	@Override
	public int computeMoveList(ArrayList<Move> movesList) {
		// The list is cleared first, so a null array from the native side leaves it empty and 0 is
		// returned.
		movesList.clear();
		short[] moves = internalComputeMoveList();
		if (moves!=null)
		{
			byte row=0,col=0;
			// moves[0] is the end bound, not a count: entries 1 to moves[0]-1 are read, so {3, a,
			// b} yields two moves.
			for (int k=1,endk=moves[0];k<endk;++k) {
				row = (byte) (moves[k]/m_edgeSize);
				col = (byte) (moves[k]%m_edgeSize);
				movesList.add(new GomokuMove(row,col));
			}
		}
		return movesList.size();
	}
}
