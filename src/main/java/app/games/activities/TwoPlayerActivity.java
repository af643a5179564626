package app.games.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import app.games.AppPreferences;
import app.games.engine.GameMode;
import dorvebex.games.turnBasedGames.gomoku.R;

/**
 * The two-player setup: the two names (kept for the next visit), swap, and start of the game of
 * two players on this device.
 */
public abstract class TwoPlayerActivity extends BaseGameActivity
{
	/**
	 * The name fields, in the order of the players' colours.
	 */
	public abstract int[] resPlayersNames();
	public abstract int resStartBtn();
	public abstract int resSwapBtn();

	@Override public void onCreate(Bundle savedInstanceState, int layoutResId, BaseGameController controller)
	{
		super.onCreate(savedInstanceState, layoutResId, controller);
		final AppPreferences prefs = controller.preferences(this);
		final EditText[] names = { findViewById(resPlayersNames()[0]), findViewById(resPlayersNames()[1]) };
		names[0].setText(prefs.getString("name2P0", getString(R.string.player1)));
		names[1].setText(prefs.getString("name2P1", getString(R.string.player2)));
		findViewById(resSwapBtn()).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v)
			{
				CharSequence first = names[0].getText().toString();
				names[0].setText(names[1].getText());
				names[1].setText(first);
			}
		});
		findViewById(resStartBtn()).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v)
			{
				String[] players = { names[0].getText().toString(), names[1].getText().toString() };
				prefs.setString("name2P0", players[0]);
				prefs.setString("name2P1", players[1]);
				startActivity(GameActivity.gameIntent(TwoPlayerActivity.this, m_controller.m_ActivityGame, GameMode.analysis, true, players, null));
			}
		});
	}
}
