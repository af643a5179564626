package base.games.app.board;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.SparseIntArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.ArrayList;

import app.games.AppPreferences;
import app.games.activities.BaseGameActivity;
import app.games.activities.GameActivity;
import app.games.engine.GameBoard;
import app.games.engine.GameTree;
import turnbased.framework.common.GameHost;

/**
 * The board on the game screen: draws the position, takes the player's touches for the game
 * controller, plays the sounds and shows the end of the game.
 */
public abstract class BoardView extends SurfaceView implements View.OnTouchListener, SurfaceHolder.Callback
{
	public interface ResourceIdProvider { int getResID(); }

	public final GameHost m_host;
	public final SoundManager m_gameController;
	public final GameBoard m_state;
	public GameTree m_gameTree;
	/** the board, and the square around it, in the view's pixels */
	public final Rect m_BoardRect = new Rect(), m_ExtBoardRect = new Rect();
	public int m_nViewWidth, m_nViewHeight;
	/** whether the images that depend on the size must be made again before drawing */
	public boolean m_bToDraw = true;
	public Move m_currentMove;
	public SoundPool m_soundPool;
	/** the sound pool's id of each sound resource */
	public final SparseIntArray m_soundIds = new SparseIntArray();

	public BoardView(Context context, GameHost host, SoundManager gameController, GameBoard state)
	{
		super(context);
		m_host = host;
		m_gameController = gameController;
		m_state = state;
		if (gameController != null)
			gameController.m_view = this;
		getHolder().addCallback(this);
		setOnTouchListener(this);
	}

	public abstract AppPreferences getPrefs();
	public abstract GameTree createGameTree();
	/**
	 * The feedback of the move just played on the state.
	 */
	public abstract void drawMove(GameBoard state);
	public abstract void drawPositionToCanvas(Canvas canvas, GameBoard state);
	/**
	 * Places the board in the view's m_nViewWidth x m_nViewHeight.
	 */
	public abstract void setBoardSizeFromViewSize();
	/**
	 * Makes the images that depend on the size and the settings.
	 */
	public abstract void prepareOfflineDraws();
	public abstract void winnerDialog(int nWinner, int nReason);

	/**
	 * The game of the extras' notation (GameActivity.EXTRA_NOTATION), if any, else a new one.
	 */
	public void initAfterConstructor(Bundle extras)
	{
		m_gameTree = createGameTree();
		if (extras != null && extras.getString(GameActivity.EXTRA_NOTATION) != null)
			m_gameTree.setFromNotation((BaseGameActivity) getContext(), extras.getString(GameActivity.EXTRA_NOTATION), m_state);
	}

	public Move getCurrentMove() { return m_currentMove; }
	public void setCurrentMove(Move move) { m_currentMove = move; }
	public GameBoard gameStatus() { return m_state; }
	/**
	 * The legal moves of the position.
	 */
	public ArrayList<Move> getMoveList() { return m_gameController.m_legalMoves; }
	public boolean isWaitingForMove() { return m_gameController.isWaitingForMove(); }
	public boolean isShowLastMove() { return true; }
	public boolean isShowTouched() { return true; }
	/**
	 * The height the view asks for: a square board.
	 */
	public int desiredHeight() { return getMeasuredWidth(); }

	public void tryRecycle(Bitmap bitmap)
	{
		if (bitmap != null && !bitmap.isRecycled())
			bitmap.recycle();
	}

	public void drawPosition()
	{
		if (m_nViewWidth <= 0 || m_nViewHeight <= 0)
			return;
		if (m_bToDraw)
		{
			prepareOfflineDraws();
			m_bToDraw = false;
		}
		Canvas canvas = getHolder().lockCanvas();
		if (canvas == null)
			return;
		drawPositionToCanvas(canvas, m_state);
		getHolder().unlockCanvasAndPost(canvas);
	}

	/**
	 * Draws again; with bRebuild the pieces and the board are made again from the settings.
	 */
	public void refreshView(boolean bRebuild)
	{
		m_bToDraw |= bRebuild;
		drawPosition();
	}

	@Override public void surfaceCreated(SurfaceHolder holder) { drawPosition(); }
	@Override public void surfaceDestroyed(SurfaceHolder holder) { }

	public void initSoundManager(Context context, ResourceIdProvider[] sounds)
	{
		m_soundPool = new SoundPool.Builder().setMaxStreams(2).build();
		for (ResourceIdProvider sound : sounds)
			m_soundIds.put(sound.getResID(), m_soundPool.load(context, sound.getResID(), 1));
	}

	public void playSound(ResourceIdProvider sound)
	{
		if (getPrefs().isSoundFX())
			m_soundPool.play(m_soundIds.get(sound.getResID()), 1, 1, 0, 0, 1);
	}

	public void vibrate(int nMillis)
	{
		if (getPrefs().isVibration())
			((Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(nMillis);
	}

	/**
	 * The end of the game dialog: the winner (-1 for a draw) seen from this device's player, or
	 * named when both play here; message is the text of a win or a loss (null for none).
	 */
	public void winnerDialogGeneral(int nWinner, String message)
	{
		String title;
		int nLocal = m_gameController.m_nLocalPlayer;
		if (nWinner < 0)
		{
			title = m_host.getEndGameDrawTitle();
			message = m_host.getStringDraw();
		}
		else if (nLocal >= 0)
			title = nWinner == nLocal ? m_host.getEndGamePlayerWinTitle() : m_host.getEndGamePlayerLoseTitle();
		else
		{
			title = m_host.getEndGameGenericTitle();
			message = String.format(m_host.getPlayerWinIn2PlayerModeString(), m_host.getPlayersNames()[nWinner]);
		}
		new AlertDialog.Builder(getContext()).setTitle(title).setMessage(message)
				.setPositiveButton(m_host.getRestartString(), new DialogInterface.OnClickListener() {
					@Override public void onClick(DialogInterface dialog, int which) { m_gameController.restart(); }
				})
				.setNegativeButton(m_host.getExitString(), new DialogInterface.OnClickListener() {
					@Override public void onClick(DialogInterface dialog, int which) { m_host.exitGame(); }
				})
				.setNeutralButton(m_host.getGoBackToGameString(), null)
				.show();
	}
}
