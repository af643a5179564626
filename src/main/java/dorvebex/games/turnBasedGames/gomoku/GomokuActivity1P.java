/*
 * Configures the one-player setup screen: it gives the base activity its layout and the shared
 * menu controller, attaches an ad view, and answers the base class's queries with the view IDs of
 * its controls and the bounds for the time allowed per move.
 */
package dorvebex.games.turnBasedGames.gomoku;

import android.os.Bundle;

import com.google.android.gms.ads.AdView;

import app.games.activities.OnePlayerActivity;
import app.games.variants.GameMenuController;

public class GomokuActivity1P extends OnePlayerActivity
{
	/**
	 * Stays null until onCreate has run.
	 */
	public AdView mAdView = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {	
		// setup activity layout
		super.onCreate(savedInstanceState, R.layout.activity_menu1p, GameMenuController.instance());
		// create menu1p specific adView
		mAdView = GameMenuController.instance().createAdView(this, false);
	}


	@Override
	public int getRootLayoutResId() { return R.id.rootLayout;}
	@Override
	public int getMaxTimeXMove() { return 60; }
	@Override
	public int getMinTimeXMove() { return 3; }
	@Override
	public int resPlayerName() { return R.id.etUsername; }


	@Override
	public int resMinusBtnTime() { return R.id.btnMinusTime; }
	@Override
	public int resMinusBtnLevel() { return R.id.btnMinusLevel; }
	@Override
	public int resPlusBtnTime() { return R.id.btnPlusTime; }
	@Override
	public int resPlusBtnLevel() { return R.id.btnPlusLevel; }
	@Override
	public int resTimeValueLabel() { return R.id.label_time_value; }
	@Override
	public int resLevelValueLabel() { return R.id.label_level_value; }
	@Override
	public int resLevelSeekbar() { return R.id.seekbar_level; }
	@Override
	public int resStartBtn() { return R.id.button_start; }
	@Override
	public int resStartHumanRadio() { return R.id.radio_start_human; }
	@Override
	public int resStartCpuRadio() { return R.id.radio_start_android; }
	@Override
	public int resStartRandomRadio() { return R.id.radio_start_random; }

}
