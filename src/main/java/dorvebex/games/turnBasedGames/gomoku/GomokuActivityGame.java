/*
 * Hosts the game screen for GameActivity: it supplies view IDs, end-of-game strings and PDN header
 * text, and builds the engine and the board view. createEngine makes a GomokuEngine from the
 * stored variant and level. createGameView receives an engine, picks a game controller by game
 * mode, starts it from a fresh state sized by the stored variant, and wraps both in a GomokuView.
 */
package dorvebex.games.turnBasedGames.gomoku;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;

import app.games.GameContext;
import turnbased.framework.common.GameHost;
import turnbased.framework.common.activities.AssetsPreparer;
import app.games.activities.GameActivity;
import app.games.variants.GameMenuController;
import turnbased.framework.common.gomoku.GomokuMoveListAdapter;
import app.games.variants.GomokuPreferences;
import app.games.variants.GomokuState;
import app.games.variants.GomokuView;
import app.games.variants.NoBackgroundPanel;
import app.games.variants.PassingLocalGame;
import app.games.variants.PassingPausableGame;
import app.games.variants.PassingSimpleGame;
import app.games.variants.Variant;
import app.games.ui.BasePanel;
import base.games.app.board.BoardView;
import turnbased.framework.common.ui.MoveList;
import base.games.app.board.SoundManager;

public class GomokuActivityGame extends GameActivity implements GameHost {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_game, GameMenuController.instance());
	}


	@Override
	public int getRootLayoutResId() { return R.id.rootLayout; }
	@Override
	public int[] buttonResIds() { 
		// Slots keep their positions, so the third slot holds 0 instead of being dropped.
		return new int[]{
				R.id.btnUndo,
				R.id.btnResign,
				0,
				R.id.tbtnAnalyze,
				R.id.btnOpen, 
				R.id.btnPrevMove, 
				R.id.btnNextMove}; 
	}
	@Override
	public int moveListResId() { return R.id.moveList; }

	@Override
	public int resBoardHolder() { return R.id.board_holder; }

	/**
	 * Same ID as resBoardHolder.
	 */
	@Override
	public int getBoardResIds() { return R.id.board_holder; }

	@Override
	public AssetsPreparer createPrepareAssets() { return null; }




	@Override
	public int getTotGameResIds() { return R.id.game; }

	@Override
	public int[] getLoadingResIds() { return null; }


	@Override
	public float scoreScale() { return 1.0f; }

	@Override
	public BoardView createGameView(GameContext gameEngine, Bundle extras)
	{
		GomokuPreferences p = GomokuPreferences.instance(this); 
		// Board size comes from the stored variant, the same source createEngine reads, so board
		// and engine agree as long as the preference is unchanged between the two calls.
		GomokuState gomokuStartingStatus = new GomokuState(p.getVariant().getBoardEdge()); 
		// Holds the controller chosen for the mode; every case that does not return assigns it.
		SoundManager soundManager = null;
		switch(m_eGameMode)
		{
		case onePlayer:
			// The stored time is scaled by 1000, so a stored 30 becomes 30000; m_bHumanBegin
			// decides who moves first.
			soundManager = new PassingLocalGame(gameEngine, gomokuStartingStatus, p.getTimeXMove() * 1000, m_bHumanBegin); break;
		case analysis:
			soundManager = new PassingSimpleGame(gameEngine, gomokuStartingStatus); break;
		case bluetoothCreator:
		// Both Bluetooth roles share one controller, which also receives the Bluetooth connection
		// manager.
		case bluetoothJoiner:
			soundManager = new PassingPausableGame(gameEngine, gomokuStartingStatus, m_bHumanBegin,
					m_connManager_BT);
			break;
		default: 
			// Any other mode is logged and no view is built; the caller receives null.
			this.traceException(new Exception(), false, "createGameView - game mode " + m_eGameMode + "unavailable");
			return null;
		}

		return new GomokuView(this, this, soundManager, gomokuStartingStatus, extras);
	}

	@Override
	public BasePanel createPlayerBar(String statusText, int nColor, BasePanel.ShadowStyle shadowStyle) { return new NoBackgroundPanel(this, statusText, nColor, shadowStyle, BasePanel.Alignment.BOTTOM); }


	@Override
	public ListAdapter createMoveListAdapter(MoveList moveList) 
	{ 
		return new GomokuMoveListAdapter(this, moveList); 
	}


	@Override
	public int[] getBarResIds() {
		// Portrait uses all four bar holders.
		if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
			return new int[]{
					R.id.bar_left_holder,
					R.id.bar_right_holder,
					R.id.bar_top_holder,
					R.id.bar_bottom_holder};
		}
		else {
			// Landscape puts 0 in the left and right slots and keeps four entries, so the top and
			// bottom holders stay at the same positions.
			return new int[]{
					0,
					0,
					R.id.bar_top_holder,
					R.id.bar_bottom_holder};
		}
	}

	@Override
	public String getEndGamePlayerWinTitle() { return getString(R.string.endgamePlayerWin);}
	@Override
	public String getEndGamePlayerLoseTitle() { return getString(R.string.endgamePlayerLose);}
	@Override
	public String getEndGameDrawTitle() { return getString(R.string.endgameDraw);}
	@Override
	public String getEndGameGenericTitle() { return getString(R.string.endgameGenericTitle);}

	public String getPlayerLoseWithComputerString() { return getString(R.string.endgamePlayerLose); }

	@Override
	public String getPlayerWinIn2PlayerModeString() { return getString(R.string.endgamePlayerWinInformation); }

	public String getPlayerWinWithComputerString() { return getString(R.string.endgamePlayerWin); }

	@Override
	public String[] getPlayersNames() { return m_names; }

	@Override
	public String getStringDraw() { return getString(R.string.draw); }

	@Override
	public String getRestartString() { return getString(R.string.restart); }

	@Override
	public String getExitString() { return getString(R.string.exit); }

	@Override
	public String getGoBackToGameString() { return getString(R.string.goBackToGame); }


	@Override
	public String PDNEvent() {
		String msg="";
		// Before a game view exists only the base event name is returned.
		if (m_gameView != null) {
			// The cast relies on the view's state being the GomokuState that createGameView
			// created; an edge of 15 yields " 15x15".
			int ndim = ((GomokuState) m_gameView.gameStatus()).getEdgeSize();
			msg = " " + ndim + "x" + ndim;
		}
		return "Tessera Gomoku Game" + msg;
	}
	
	
	@Override
	public String PDNTAGString(GameActivity.Role role)	{
		// The first player is tagged Black and the second White; every other role uses the base
		// naming.
		switch(role) {
		// The second case returns White; every other role falls through to the base naming.
		case FirstPlayer: return "Black";
		case SecondPlayer: return "White";
		default: return super.PDNTAGString(role);
		}

	}


	@Override
	public GameContext createEngine() {
		Variant var = GomokuPreferences.instance(this).getVariant();
		// GomokuEngine.setLevel clamps the level to 0..100.
		short nLevel = GomokuPreferences.instance(this).getLevel();
		// The app's private files directory is handed on to the native engine.
		return new GomokuEngine(var, nLevel, getFilesDir().getAbsolutePath());
	}


	@Override
	public void openFile(View view) { /*nothing*/ }

	@Override
	public void setEndedGame() {
		/*nothing*/
	}
}
