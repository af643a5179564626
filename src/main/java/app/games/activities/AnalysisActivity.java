package app.games.activities;

import android.content.Intent;
import android.view.View;

import app.games.engine.GameMode;

/**
 * The main menu: its buttons open the setup screens, the rules, or a board for two players.
 */
public abstract class AnalysisActivity extends BaseGameActivity
{
	public void startActivity_1PlayerMode(View v) { startActivity(new Intent(this, m_controller.m_Activity1Player)); }
	public void startActivity_2PlayersMode(View v) { startActivity(new Intent(this, m_controller.m_Activity2Players)); }
	public void startActivity_2PlayersModeBT(View v) { startActivity(new Intent(this, m_controller.m_Activity2PlayersBT)); }
	public void showRules(View v) { m_controller.showRules(this); }

	/**
	 * Opens a board where two players on this device move in turn.
	 */
	public void startActivity_analyze(View v)
	{
		startActivity(GameActivity.gameIntent(this, m_controller.m_ActivityGame, GameMode.analysis, true, null, null));
	}
}
