/*
 * Configures the two-player setup screen the same way: layout plus shared menu controller, an ad
 * view, and the IDs of the two name fields, the start button and the swap button.
 */
package dorvebex.games.turnBasedGames.gomoku;

import android.os.Bundle;

import com.google.android.gms.ads.AdView;

import app.games.activities.TwoPlayerActivity;
import app.games.variants.GameMenuController;

public class GomokuActivity2P extends TwoPlayerActivity {

	public AdView mAdView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// setup activity layout
		super.onCreate(savedInstanceState, R.layout.activity_menu2p, GameMenuController.instance());
		// create menu2p specific adView
		mAdView = GameMenuController.instance().createAdView(this, false);
	}

	@Override
	public int getRootLayoutResId() { return R.id.rootLayout; }
	@Override
	public int[] resPlayersNames() {
		// One entry per player, the first player's name field first.
		return new int[]{R.id.etUsername1, R.id.etUsername2};
	}

	@Override
	public int resStartBtn() {
		return R.id.button_start;
	}

	@Override
	public int resSwapBtn() {
		return R.id.btnSwapArrows;
	}

}
