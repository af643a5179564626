/*
 * Draws a Gomoku board on an Android surface and turns touches into moves. Layout from onMeasure
 * or surfaceChanged goes through setBoardSizeFromViewSize, which fixes the cell size and board
 * rectangle. prepareOfflineDraws then renders the grid, labels and piece bitmaps at that size.
 * drawPositionToCanvas paints background, highlights and stones for each frame. Touches are mapped
 * to cells by getBoardCoords and getNearestCase, stored in the current move, and applyMove is
 * posted to the handler's thread.
 */
package app.games.variants;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import base.Coords;
import base.ScreenPoint;
import app.graphics.BitmapUtils;
import turnbased.framework.common.GameHost;
import app.games.AppPreferences;
import app.games.activities.BaseGameActivity;
import app.games.activities.GameActivity;
import base.games.app.board.BoardView;
import app.games.engine.GameBoard;
import app.games.engine.GameTree;
import base.games.app.board.SoundManager;

import dorvebex.games.turnBasedGames.gomoku.R;

public class GomokuView extends BoardView
{
	/**
	 * Lazily creates an empty, invalid move, so callers always get an object to set a cell on; the
	 * cast expects any move set elsewhere to be a GomokuMove.
	 */
	@Override public GomokuMove getCurrentMove()
	{
		if ( super.getCurrentMove() == null )
			setCurrentMove(new GomokuMove());
		return (GomokuMove)super.getCurrentMove();
	}

	public enum SoundEffect implements ResourceIdProvider
	{
		CLOP(R.raw.clop);
		public int resId;
		SoundEffect(int resIdArg){resId = resIdArg;}
		@Override public int getResID() {return resId;}
	}

	/**
	 * This is the number of cells along one edge, and all board index math here uses it as the row
	 * stride.
	 */
	public int m_numEdgeCases;
	public Bitmap m_wallpaper = null;
	/**
	 * Indexed by player number 0 or 1, matching the values stored in the board array.
	 */
	public Bitmap[] m_PiecesBmp = {null, null};
	public int m_nCaseSize; //in pixels
	public final ShapeDrawable m_rectShape;
	/**
	 * (-1,-1) means nothing is highlighted; onTouch may also store null here when no cell is near
	 * the touch.
	 */
	public Coords m_selectedSquare = new Coords(-1, -1);
	/**
	 * Bound to the looper of the thread that creates the view, which is where posted runnables
	 * run.
	 */
	public Handler m_handler = new Handler();

	public GomokuView(Context context)
	{
		super(context, (GameHost)context, null, null);
		m_rectShape = new ShapeDrawable(new RectShape());
		m_numEdgeCases = GomokuPreferences.instance(context).getVariant().getBoardEdge();
		initAfterConstructor(null);
	}
	public GomokuView(Context context, GameHost app, SoundManager sndMngrLauncher, GameBoard state, Bundle savedInstanceState)
	{
		super(context, app, sndMngrLauncher, state);
		m_rectShape = new ShapeDrawable(new RectShape());
		m_numEdgeCases = ((GomokuState) state).getEdgeSize();
		initSoundManager(context, SoundEffect.values());
		initAfterConstructor(savedInstanceState);
	}

	/** Walks from the given case in the given direction over the opponent's pieces;
	 * if the line is closed by an own piece, the opponent's pieces in between are flipped.
	 */
	private void applySingleLineToMoveDescription(int nRow, int nCol, int nDeltaRow, int nDeltaCol, int nPiece, GomokuState state)
	{
		int nStartRow = nRow + nDeltaRow;
		try
		{
			int nStartCol = nCol + nDeltaCol;
			int nEndRow = nStartRow;
			int nEndCol = nStartCol;
			while (nEndCol < m_numEdgeCases && nEndCol >= 0 && nEndRow < m_numEdgeCases && nEndRow >= 0
				&& state.getBoard()[m_numEdgeCases * nEndRow + nEndCol] == 1 - nPiece)
			{
				nEndRow += nDeltaRow;
				nEndCol += nDeltaCol;
			}
			if (nEndCol < m_numEdgeCases && nEndRow < m_numEdgeCases && nEndCol >= 0 && nEndRow >= 0
				&& state.getBoard()[nEndRow * m_numEdgeCases + nEndCol] == nPiece)
			{
				while (nStartCol < m_numEdgeCases && nStartCol >= 0 && nStartRow < m_numEdgeCases && nStartRow >= 0
					&& state.getBoard()[m_numEdgeCases * nStartRow + nStartCol] == 1 - nPiece)
				{
					state.getBoard()[m_numEdgeCases * nStartRow + nStartCol] = (byte) nPiece;
					nStartRow += nDeltaRow;
					nStartCol += nDeltaCol;
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override public AppPreferences getPrefs() { return GomokuPreferences.instance(getContext()); }
	@Override public GameTree createGameTree() { return new ClearOnNotationGame(); }
	/**
	 * Gives only feedback, a short vibration and a click sound, and only when a real move exists;
	 * the board itself is painted by drawPositionToCanvas.
	 */
	@Override public void drawMove(GameBoard state_)
	{
		try{
			if (getCurrentMove() == null)
				return;
			if (getCurrentMove().isValid() == false)
				return;
			vibrate(30);
			playSound(SoundEffect.CLOP);
		}
		catch(Exception e) {Log.e("GomokuView", "exception in DrawMove");}
		catch(OutOfMemoryError e) {Log.e("GomokuView", "exception in DrawMove - OutOfMemory"); System.gc();}
	}
	@Override public void drawPositionToCanvas(Canvas canvas, GameBoard state_)
	{
		GomokuState state = (GomokuState)state_;
		// The background, with grid and labels from prepareOfflineDraws, goes first so that the
		// highlights and stones are painted over it.
		canvas.drawBitmap(m_wallpaper, 0, 0, null);
		highlightSelectedSquare(canvas);
		highlightLastMoveCases(canvas, null);

		for (int row=0; row<m_numEdgeCases; row++)
			for (int col=0; col<m_numEdgeCases; col++)
			{
				// Uses the same row*edge+column layout as GomokuState; -1 yields a null bitmap and
				// the cell is skipped.
				byte nMan = state.getBoard()[row * m_numEdgeCases + col];
				Bitmap bitmap = getBitmapByManType(nMan);
				if (bitmap == null) //nMan<0
					continue;	//empty => draw nothing
				// Centres the bitmap in its cell: a 40-pixel cell with a 36-pixel stone offsets it
				// by (40-36)/2 = 2 pixels.
				int destx = manLeft(bitmap, col);
				int desty = manTop(bitmap, row);
				canvas.drawBitmap(bitmap, destx, desty, null);
			}
	}

	@Override public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int nWidth;
		int nHeight;
		//Measure Width
		nWidth = widthSize;
		//Measure Height
		if (heightMode == MeasureSpec.EXACTLY || desiredHeight() <= 0)
		{
			//Must be this size
			nHeight = heightSize;
		} else if (heightMode == MeasureSpec.AT_MOST)
		{
			//Can't be bigger than...
			nHeight = Math.min(desiredHeight(), heightSize);

		} else
		{
			//Be whatever you want
			nHeight = desiredHeight();
		}
		m_nViewWidth = nWidth;
		m_nViewHeight = nHeight;
		// The sizing below squares both dimensions to the smaller side, so the view measures as a
		// square.
		setBoardSizeFromViewSize();
		//MUST CALL THIS
		this.setMeasuredDimension(m_nViewWidth, m_nViewHeight);
	}
	public ScreenPoint getScreenCoordsBoardCase(Coords coordsCase)
	{
		// Gives the centre of a cell: on a 600-pixel board of 15 cells, column 0 lands at left +
		// 600*1/15/2 = left + 20.
		double x = m_BoardRect.left + m_BoardRect.width() * (2.0 * coordsCase.x + 1.0) / m_numEdgeCases/2.0;
		double y = m_BoardRect.top + m_BoardRect.height() * (2.0 * coordsCase.y + 1.0) / m_numEdgeCases/2.0;
		return new ScreenPoint(x, y);
	}
	public Coords getBoardCoords(Coords coords)
	{
		// Scales the offset inside the board rectangle to a cell index: 300 pixels into a
		// 600-pixel board of 15 cells gives 300*15/600 = 7.
		Coords coordsCase = new Coords(
			(coords.x - m_BoardRect.left) * m_numEdgeCases / m_BoardRect.width(),
			(coords.y - m_BoardRect.top) * m_numEdgeCases / m_BoardRect.height());
		if (coordsCase.x<0 || coordsCase.x>=m_numEdgeCases ||
			coordsCase.y<0 || coordsCase.y>=m_numEdgeCases)
			return null;
		return coordsCase;
	}
	/** Find nearest case to the screen coordinates
	 * If touch position is over an existing move, we return that one
	 */
	public Coords getNearestCase(Coords coords)
	{
		Coords coordsHittedSquare = getBoardCoords(coords);
		double nMinDist = Double.MAX_VALUE;
		Coords coordsClosest = null;
		// Candidates are the moves in getMoveList(); with an empty list the minimum stays at
		// Double.MAX_VALUE and the result is null.
		for (int i=0; i < getMoveList().size(); i++)
		{
			GomokuMove move = (GomokuMove) getMoveList().get(i);
			Coords coordsCase = move.getCoords();
			if (coordsCase.equals(coordsHittedSquare))
				return coordsHittedSquare;
			ScreenPoint screenPoint = new ScreenPoint(coords.x, coords.y);
			double nDist = screenPoint.getDist2(getScreenCoordsBoardCase(coordsCase));
			if (nMinDist > nDist)
			{
				nMinDist = nDist;
				coordsClosest = coordsCase;
			}
		}
		// The limit is the cell size squared, 1600 for 40-pixel cells, checked against getDist2 to
		// the nearest candidate's centre.
		if ( nMinDist < m_nCaseSize * m_nCaseSize )//fault tolerance - one case size
			return coordsClosest;
		return null;
	}
	public int caseLeft(int nColumn) { return m_nCaseSize * nColumn + m_BoardRect.left; }
	public int caseTop(int nRow) { return m_nCaseSize * nRow + m_BoardRect.top; }
	public int manLeft(Bitmap bitmap, int nColumn) { return caseLeft(nColumn) + (m_nCaseSize - bitmap.getWidth()) / 2; }
	public int manTop(Bitmap bitmap, int nRow) { return caseTop(nRow) + (m_nCaseSize - bitmap.getHeight()) / 2; }
	public Bitmap getBitmapByManType(int nType)
	{
		if (nType >= 0)
			return m_PiecesBmp[nType];
		return null;
	}

	@Override public void setBoardSizeFromViewSize()
	{
		// Uses the smaller view side and keeps a margin of about 1/60 of it: a 600-pixel side with
		// 15 cells gives (600-10)/15 = 39-pixel cells and a 585-pixel board.
		int nViewMinDim = Math.min(m_nViewWidth, m_nViewHeight);
		m_nCaseSize = (nViewMinDim - nViewMinDim / 60) / m_numEdgeCases;
		int nNewBoardSize = m_numEdgeCases * m_nCaseSize;
		m_ExtBoardRect.set(0, 0, nViewMinDim, nViewMinDim);

		// Centres the board in the square: (600-585)>>1 = 7 pixels of margin on the left and top.
		m_BoardRect.left = (m_ExtBoardRect.width() - nNewBoardSize) >> 1;
		m_BoardRect.top = (m_ExtBoardRect.height() - nNewBoardSize) >> 1;
		m_BoardRect.right = m_BoardRect.left + nNewBoardSize;
		m_BoardRect.bottom = m_BoardRect.top + nNewBoardSize;
		// The view is reduced to the square outer rectangle, and onMeasure then reports that size.
		m_nViewWidth = m_ExtBoardRect.width();
		m_nViewHeight = m_ExtBoardRect.height();
		m_bToDraw = true;
	}
	@Override public void prepareOfflineDraws()
	{
		int idx;
		// The old bitmaps are released before the new set is made, so the two sets are not held in
		// memory together.
		super.tryRecycle(m_wallpaper);
		m_wallpaper = null;
		for (idx = 0; m_PiecesBmp != null && idx<m_PiecesBmp.length; idx++)
		{
			tryRecycle(m_PiecesBmp[idx]);
			m_PiecesBmp[idx] = null;
		}
		System.gc();
		// Stones are 90% of a cell, which leaves a gap between neighbours.
		int nImgWidth = (int)(m_nCaseSize * 0.9);
		byte nBoardType = GomokuPreferences.instance(getContext()).getBoardType();
		byte nManType = GomokuPreferences.instance(getContext()).getPiecesType();
		m_PiecesBmp = GameMenuController.instance().getPieceBmp((BaseGameActivity)getContext(), nManType, nImgWidth);

		// Load appropriate piece for icon.
		int iconSize = m_nViewWidth/6;
		// Activity icons use a sixth of the view width. Larger stones are decoded only when that
		// size reaches the board stone size; otherwise the board bitmaps are reused.
		Bitmap[] icons = { m_PiecesBmp[0], m_PiecesBmp[1] };
		if (iconSize >= nImgWidth)
			icons = GameMenuController.instance().getPieceBmp((BaseGameActivity)getContext(), nManType, iconSize);
		((GameActivity)getContext()).setIcons(icons);


		int[] aBoardBkgImgIDs = GameMenuController.instance().boardBkgs();
		// A board type past the end of the image list means a plain colour is painted by code
		// below.
		if (nBoardType < aBoardBkgImgIDs.length) //if a bitmap drawable
			try
			{
				m_wallpaper = BitmapUtils.decodeSampledBitmapFromResource(getContext().getResources(), aBoardBkgImgIDs[nBoardType], m_ExtBoardRect.width(), m_ExtBoardRect.height(), true);
			} catch (Throwable e)
			{
				((GameActivity)getContext()).traceException(e, false);
				// Any decoding failure, out-of-memory included, ends here and leaves m_wallpaper
				// null, so the plain colour is used instead.
				tryRecycle(m_wallpaper);
				m_wallpaper = null;
				System.gc();
			}
		Canvas canvas = new Canvas();
		if (m_wallpaper == null) //colour by code
		{
			m_wallpaper = Bitmap.createBitmap(m_ExtBoardRect.width(), m_ExtBoardRect.height(), Bitmap.Config.RGB_565);
			canvas.setBitmap(m_wallpaper);

			canvas.drawColor(0xFF49350A);
		} else
			canvas.setBitmap(m_wallpaper);
		Paint paint = new Paint();
		paint.setAntiAlias(true);

		// Grid lines run through cell centres, half a cell inside the board rectangle, so stones
		// centred in cells sit on the intersections.
		float fLeft = m_BoardRect.left + 0.5f * m_nCaseSize;
		float fRight = m_BoardRect.right - 0.5f * m_nCaseSize;
		float fTop = m_BoardRect.top + 0.5f * m_nCaseSize;
		float fBottom = m_BoardRect.bottom - 0.5f * m_nCaseSize;
		float nThickness = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
		nThickness = Math.max(1f, nThickness);
		paint.setStrokeWidth(nThickness);
		paint.setTextAlign(Paint.Align.CENTER);
		// The label text is half the margin between the board edge and the first line, which is a
		// quarter of a cell.
		paint.setTextSize((float) ((fTop-m_BoardRect.top)/2.0));
		for (int i = 0; i < m_numEdgeCases; ++i)
		{
			float nAbscissa = fLeft + i * (float) m_nCaseSize;
			float nOrdinate = fTop + i * (float) m_nCaseSize;
			if (nBoardType % 2 == 0) //line colour depends on the board type
				paint.setARGB(255, 0, 0, 0);
			else
				paint.setARGB(255, 255, 255, 255);
			//vertical lines
			canvas.drawLine(nAbscissa, fTop, nAbscissa, fBottom, paint);
			//horizontal lines
			canvas.drawLine(fLeft, nOrdinate, fRight, nOrdinate, paint);
			if (nBoardType % 2 == 0)
				paint.setARGB(255, 0, 0, 0x88);
			else
				paint.setARGB(255, 0x88, 0x88, 255);
			// Column letters go above the grid and row numbers to its left, centred in the
			// half-cell margin; index 2 is labelled "c" and "3", matching GomokuMove notation.
			canvas.drawText(String.valueOf((char)('a' + i)), nAbscissa, (m_BoardRect.top + fTop)/2f, paint);
			canvas.drawText(String.valueOf((1 + i)), (m_BoardRect.left+fLeft)/2f,nOrdinate, paint);
		}
		if (m_BoardRect.left>0 && m_BoardRect.top>0) //if the intended rectangle is strictly bigger than the board rectangle
		{
			paint.setARGB(170, 255, 255, 102);
			paint.setStrokeWidth(2);
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawRect(m_BoardRect, paint);
		}
		System.gc();
	}
	@Override public boolean onTouch(View v, MotionEvent event)
	{
		// releasing or cancelling the touch clears the selection
		if( (event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP ||
			(event.getAction() & MotionEvent.ACTION_MASK) ==
			MotionEvent.ACTION_CANCEL)
			m_selectedSquare = new Coords(-1, -1);
		if (isWaitingForMove() == false)
			return true;
		if (event.getAction() == MotionEvent.ACTION_DOWN
			|| event.getAction() == MotionEvent.ACTION_MOVE
			|| event.getAction() == MotionEvent.ACTION_UP)
		{
			Coords coords = new Coords((int) (event.getX()), (int)(event.getY()));
			// This is null when the touch is not within one cell of any candidate.
			Coords selectedSquare = getNearestCase(coords);
			if (event.getAction() == MotionEvent.ACTION_UP)
			{
				if (selectedSquare != null)
				{
					getCurrentMove().clear();
					getCurrentMove().set(selectedSquare);
					//post means run in main ui thread - scheduling the task
					m_handler.post(new Runnable() { @Override public void run()
					{
						// This runs after onTouch has returned, and its drawPosition shows the
						// position after the move.
						m_gameController.applyMove();
						drawPosition();
					}});
				}
				// Redraws at once so that the selection cleared on release disappears even when no
				// cell was chosen.
				drawPosition();
			} else if (selectedSquare != m_selectedSquare)
			{
				// The check above compares references, not cells, so only a different object
				// triggers this redraw while dragging.
				m_selectedSquare = selectedSquare;
				drawPosition();
			}
		}
		return true;
	}
	private boolean highlightLastMoveCases(Canvas canvas, ShapeDrawable fadeSquare)
	{
		try
		{
			///m_currentLine might be null (may happen if loading a position without history)
			if (isShowLastMove()
				&& m_gameController.currentLine() != null
				&& m_gameController.currentLine().size() > 0)
			{
				// The last element of the current line is the move most recently played.
				GomokuMove currentMove = (GomokuMove) m_gameController.currentLine().lastElement();
				byte toCol = currentMove.GetCol();
				byte toRow = currentMove.GetRow();
				Paint paint = new Paint();
				paint.setColor(getResources().getColor(R.color.last_move_fade));
				paint.setAntiAlias(true);
				// With a radius of 0.6 cell, a 40-pixel cell gets a circle 48 pixels across, a
				// little wider than the cell and centred on it.
				canvas.drawCircle(caseLeft(toCol) + 0.5f * m_nCaseSize,
					caseTop(toRow) + 0.5f * m_nCaseSize,
					0.6f * m_nCaseSize,
					paint);
				return true;
			}
		} catch (Exception e) { ((GameActivity) getContext()).traceException(e, false); }
		return false;
	}
	private void highlightSelectedSquare(Canvas canvas)
	{
		Paint paint;
		if (m_selectedSquare == null)
			return;
		//if tap position is valid
		if (isShowTouched() && m_selectedSquare.x >= 0 && m_selectedSquare.y >= 0)
		{
			// Draws a full row line and a full column line that cross at the selected cell's
			// centre and run between the outermost grid lines.
			float leftX = m_BoardRect.left + m_nCaseSize * 0.5f;
			float rightX = m_BoardRect.right - m_nCaseSize * 0.5f;
			float leftY = m_BoardRect.top + m_nCaseSize * 0.5f;
			float rightY = m_BoardRect.bottom - m_nCaseSize * 0.5f;
			float thickness = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
			paint = new Paint();
			paint.setStrokeWidth(thickness);
			paint.setColor(getContext().getResources().getColor(R.color.highlightSelectedSquare));
			canvas.drawLine(leftX, leftY+m_nCaseSize*m_selectedSquare.y, rightX, leftY+m_nCaseSize*m_selectedSquare.y, paint);
			canvas.drawLine(leftX+m_nCaseSize*m_selectedSquare.x, leftY, leftX+m_nCaseSize*m_selectedSquare.x, rightY, paint);
		}
	}
	/**
	 * Recomputes the layout for the new surface size and repaints; the stored view size may shrink
	 * to the square board.
	 */
	@Override public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		m_nViewWidth = width;
		m_nViewHeight = height;
		setBoardSizeFromViewSize();
		drawPosition();
	}

	@Override public void winnerDialog(int nWinner, int nReason)
	{
		super.winnerDialogGeneral(nWinner, null);
	}
}
