package app.games.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.games.GameContext;
import app.games.engine.GameMode;
import app.games.settings.GameSettings;
import app.games.ui.BasePanel;
import base.games.app.board.BoardView;
import base.games.app.board.SoundManager;
import dorvebex.games.turnBasedGames.gomoku.R;
import turnbased.framework.common.GameHost;
import turnbased.framework.common.activities.AssetsPreparer;
import turnbased.framework.common.ui.MoveList;

/**
 * The game screen: the mode, who begins and the names come from the Intent; the engine runs on its
 * own thread; the subclass names the views and makes the board, the bars and the move list.
 */
public abstract class GameActivity extends BaseGameActivity implements GameHost
{
	/** the PDN tags, in the order they are written; 4 and 5 are the two players */
	public enum Role { Event, Site, Date, Round, FirstPlayer, SecondPlayer, Result }

	public static final String EXTRA_MODE = "gameMode", EXTRA_HUMAN_BEGIN = "humanBegin", EXTRA_NAMES = "names",
			EXTRA_NOTATION = "notation";

	public GameMode m_eGameMode;
	public boolean m_bHumanBegin;
	public GameSettings m_connManager_BT;
	public BoardView m_gameView;
	/** the players' names, in the order of their colours */
	public String[] m_names;
	public GameContext m_engine;
	public BasePanel[] m_bars;
	public ListAdapter m_moveListAdapter;

	/**
	 * The buttons by slot: undo, resign, none, analyze, open, previous move, next move (0 = none).
	 */
	public abstract int[] buttonResIds();
	public abstract int moveListResId();
	public abstract int resBoardHolder();
	public abstract int getBoardResIds();
	public abstract AssetsPreparer createPrepareAssets();
	public abstract int getTotGameResIds();
	public abstract int[] getLoadingResIds();
	/**
	 * The board for the game mode, or null when the mode is not available.
	 */
	public abstract BoardView createGameView(GameContext gameEngine, Bundle extras);
	public abstract BasePanel createPlayerBar(String statusText, int nColor, BasePanel.ShadowStyle shadowStyle);
	public abstract ListAdapter createMoveListAdapter(MoveList moveList);
	/**
	 * The holders of the bars: left, right, top, bottom (0 = none); the bars alternate between
	 * the two players.
	 */
	public abstract int[] getBarResIds();
	public abstract GameContext createEngine();
	public abstract void openFile(View view);
	public abstract String PDNEvent();

	public String PDNTAGString(Role role) { return role.name(); }

	public static Intent gameIntent(Context context, Class<?> gameActivity, GameMode mode, boolean bHumanBegin, String[] names, String notation)
	{
		return new Intent(context, gameActivity).putExtra(EXTRA_MODE, mode.ordinal()).putExtra(EXTRA_HUMAN_BEGIN, bHumanBegin)
				.putExtra(EXTRA_NAMES, names).putExtra(EXTRA_NOTATION, notation);
	}

	@Override public void onCreate(Bundle savedInstanceState, int layoutResId, BaseGameController controller)
	{
		super.onCreate(savedInstanceState, layoutResId, controller);
		// a screen made again takes its game back from the saved state
		Bundle extras = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
		m_eGameMode = GameMode.values()[getIntent().getIntExtra(EXTRA_MODE, 0)];
		m_bHumanBegin = extras.getBoolean(EXTRA_HUMAN_BEGIN, true);
		m_names = extras.getStringArray(EXTRA_NAMES);
		if (m_names == null)
			m_names = new String[] { getString(R.string.player1), getString(R.string.player2) };
		if (m_eGameMode == GameMode.bluetoothCreator || m_eGameMode == GameMode.bluetoothJoiner)
			m_connManager_BT = GameSettings.s_current;
		m_engine = createEngine();
		m_engine.prepareEngine();
		new Thread(m_engine).start();
		m_gameView = createGameView(m_engine, extras);
		if (m_gameView == null)
		{
			finish();
			return;
		}
		if (m_eGameMode == GameMode.onePlayer && savedInstanceState == null && m_gameView.m_state.getPlayerToMove() == 1)
		{
			// from a position where the second colour moves, who begins takes that colour
			m_bHumanBegin = !m_bHumanBegin;
			m_gameView.m_gameController.m_nLocalPlayer ^= 1;
			m_names = new String[] { m_names[1], m_names[0] };
		}
		((ViewGroup) findViewById(resBoardHolder())).addView(m_gameView);
		int[] barResIds = getBarResIds();
		m_bars = new BasePanel[barResIds.length];
		for (int i = 0; i < barResIds.length; i++)
			if (barResIds[i] != 0)
			{
				m_bars[i] = createPlayerBar(m_names[i % 2], getResources().getColor(R.color.text), BasePanel.ShadowStyle.off);
				((ViewGroup) findViewById(barResIds[i])).addView(m_bars[i]);
			}
		m_moveListAdapter = createMoveListAdapter(m_gameView.m_gameTree.m_moves);
		((ListView) findViewById(moveListResId())).setAdapter(m_moveListAdapter);
		int[] buttonResIds = buttonResIds();
		for (int i = 0; i < buttonResIds.length; i++)
			if (buttonResIds[i] != 0)
			{
				final int nSlot = i;
				findViewById(buttonResIds[i]).setOnClickListener(new View.OnClickListener() {
					@Override public void onClick(View v) { onGameButton(nSlot, v); }
				});
			}
		m_gameView.m_gameController.positionChanged();
	}

	public void onGameButton(int nSlot, View v)
	{
		SoundManager game = m_gameView.m_gameController;
		switch (nSlot)
		{
		case 0: game.undo(); break;
		case 1: game.resign(); break;
		case 3: game.setAnalyze(((CompoundButton) v).isChecked()); break;
		case 4: openFile(v); break;
		case 5: game.previous(); break;
		case 6: game.next(); break;
		}
	}

	@Override public void onPositionChanged()
	{
		SoundManager game = m_gameView.m_gameController;
		((BaseAdapter) m_moveListAdapter).notifyDataSetChanged();
		((ListView) findViewById(moveListResId())).setSelection(m_gameView.m_gameTree.m_nCurrent - 1);
		int nToMove = game.m_state.getPlayerToMove();
		for (int i = 0; i < m_bars.length; i++)
			if (m_bars[i] != null)
				m_bars[i].setText(i % 2 == nToMove && !game.m_bEnded ? "\u25B6 " + m_names[i % 2] + " " + game.analysis() : m_names[i % 2]);
	}

	/**
	 * The players' pieces, shown in their bars.
	 */
	public void setIcons(Bitmap[] icons)
	{
		for (int i = 0; i < m_bars.length; i++)
			if (m_bars[i] != null)
				m_bars[i].setIcon(icons[i % 2]);
	}

	public GameMode gameMode() { return m_eGameMode; }

	@Override public BoardView gameView() { return m_gameView; }

	/**
	 * The two players change sides: each takes the other's colour from now on.
	 */
	public void swapSides(View v)
	{
		m_names = new String[] { m_names[1], m_names[0] };
		onPositionChanged();
	}

	public void startActivity_1PlayerModeFromPosition()
	{
		startActivity(new Intent(this, m_controller.m_Activity1PlayerFromPos).putExtra(EXTRA_NOTATION, getFullGameNotation()));
	}

	/**
	 * The game in PDN: its tags, then the moves numbered by pairs.
	 */
	public String getFullGameNotation()
	{
		SoundManager game = m_gameView.m_gameController;
		String[] values = { PDNEvent(), "?", new SimpleDateFormat("yyyy.MM.dd", Locale.US).format(new Date()), "-",
				m_names[0], m_names[1], game.result() };
		StringBuilder notation = new StringBuilder();
		for (Role role : Role.values())
			notation.append('[').append(PDNTAGString(role)).append(" \"").append(values[role.ordinal()]).append("\"]\n");
		MoveList moves = m_gameView.m_gameTree.m_moves;
		for (int i = 0; i < moves.size(); i++)
			notation.append(i % 2 == 0 ? (i / 2 + 1) + ". " : "").append(moves.get(i)).append(' ');
		return notation.append(game.result()).toString();
	}

	@Override protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putBoolean(EXTRA_HUMAN_BEGIN, m_bHumanBegin);
		outState.putStringArray(EXTRA_NAMES, m_names);
		outState.putString(EXTRA_NOTATION, getFullGameNotation());
	}

	@Override public void exitGame()
	{
		startActivity(new Intent(this, m_controller.m_ActivityMain).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		finish();
	}

	@Override protected void onPause()
	{
		super.onPause();
		if (m_gameView != null)
			m_gameView.m_gameController.setPause(true);
	}

	@Override protected void onResume()
	{
		super.onResume();
		if (m_gameView != null)
			m_gameView.m_gameController.setPause(false);
	}

	@Override protected void onDestroy()
	{
		super.onDestroy();
		if (m_gameView != null)
			m_gameView.m_gameController.stopSearch();
		m_engine.exits();
		if (isFinishing() && m_connManager_BT != null)
			m_connManager_BT.close();
	}
}
