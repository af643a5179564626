/*
 * Builds the one-player setup. onCreate restores the name, start choice, time per move and level
 * from preferences, then wires the minus and plus buttons and the seek bar to setTimeXMove and
 * setLevel. Those setters clamp the value, save it at once and refresh the label. The start button
 * saves the name and start choice, decides who begins, and opens the game against the engine with
 * any position notation this screen was opened with.
 */
package app.games.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Random;

import app.games.AppPreferences;
import app.games.engine.GameMode;
import dorvebex.games.turnBasedGames.gomoku.R;

/**
 * The one-player setup: the player's name, the engine's time per move and level, who starts. The
 * choices are kept for the next visit; start opens the game against the engine.
 */
public abstract class OnePlayerActivity extends BaseGameActivity
{
	/**
	 * These index the radio array built in onCreate and the value saved under "start1P".
	 */
	public static final int START_HUMAN = 0, START_CPU = 1, START_RANDOM = 2;

	public abstract int getMaxTimeXMove();
	public abstract int getMinTimeXMove();
	public abstract int resPlayerName();
	public abstract int resMinusBtnTime();
	public abstract int resMinusBtnLevel();
	public abstract int resPlusBtnTime();
	public abstract int resPlusBtnLevel();
	public abstract int resTimeValueLabel();
	public abstract int resLevelValueLabel();
	public abstract int resLevelSeekbar();
	public abstract int resStartBtn();
	public abstract int resStartHumanRadio();
	public abstract int resStartCpuRadio();
	public abstract int resStartRandomRadio();

	public AppPreferences m_prefs;
	/**
	 * The current clamped values; the buttons step up or down from these.
	 */
	public int m_nTimeXMove, m_nLevel;

	@Override public void onCreate(Bundle savedInstanceState, int layoutResId, BaseGameController controller)
	{
		super.onCreate(savedInstanceState, layoutResId, controller);
		m_prefs = controller.preferences(this);
		// The order must match START_HUMAN, START_CPU and START_RANDOM.
		final int[] startRadios = { resStartHumanRadio(), resStartCpuRadio(), resStartRandomRadio() };
		((EditText) findViewById(resPlayerName())).setText(m_prefs.getString("name1P", getString(R.string.player)));
		((RadioButton) findViewById(startRadios[m_prefs.getInt("start1P", START_HUMAN)])).setChecked(true);
		// Going through the setters clamps a stored value that lies outside the current bounds and
		// writes the clamped value back.
		setTimeXMove(m_prefs.getTimeXMove());
		setLevel(m_prefs.getLevel());
		findViewById(resMinusBtnTime()).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) { setTimeXMove(m_nTimeXMove - 1); }
		});
		findViewById(resPlusBtnTime()).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) { setTimeXMove(m_nTimeXMove + 1); }
		});
		findViewById(resMinusBtnLevel()).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) { setLevel(m_nLevel - 1); }
		});
		findViewById(resPlusBtnLevel()).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) { setLevel(m_nLevel + 1); }
		});
		((SeekBar) findViewById(resLevelSeekbar())).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override public void onProgressChanged(SeekBar seekBar, int nProgress, boolean bFromUser)
			{
				// setLevel itself calls setProgress, which fires this listener with bFromUser
				// false; the check keeps that call from setting the level again.
				if (bFromUser)
					setLevel(nProgress);
			}
			@Override public void onStartTrackingTouch(SeekBar seekBar) { }
			@Override public void onStopTrackingTouch(SeekBar seekBar) { }
		});
		findViewById(resStartBtn()).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v)
			{
				String name = ((EditText) findViewById(resPlayerName())).getText().toString();
				int nStart = checkedRadio(startRadios, START_RANDOM);
				m_prefs.setString("name1P", name);
				m_prefs.setInt("start1P", nStart);
				// A random start is decided here, once per press, so the saved choice stays
				// "random" rather than the result.
				boolean bHumanBegin = nStart == START_RANDOM ? new Random().nextBoolean() : nStart == START_HUMAN;
				String computer = getString(R.string.computer);
				// Names are ordered by who begins. The notation extra is passed on as received and
				// is null when this screen was not opened from a position.
				startActivity(GameActivity.gameIntent(OnePlayerActivity.this, m_controller.m_ActivityGame, GameMode.onePlayer, bHumanBegin,
						bHumanBegin ? new String[] { name, computer } : new String[] { computer, name },
						getIntent().getStringExtra(GameActivity.EXTRA_NOTATION)));
			}
		});
	}

	public void setTimeXMove(int nSeconds)
	{
		// Example with a minimum of 1 and a maximum of 10: an input of 12 gives 10, and an input
		// of 0 gives 1.
		m_nTimeXMove = Math.max(getMinTimeXMove(), Math.min(getMaxTimeXMove(), nSeconds));
		m_prefs.setTimeXMove(m_nTimeXMove);
		((TextView) findViewById(resTimeValueLabel())).setText(String.valueOf(m_nTimeXMove));
	}

	public void setLevel(int nLevel)
	{
		// Each step is saved immediately, so the level is kept even if start is never pressed.
		m_nLevel = Math.max(0, Math.min(100, nLevel));
		m_prefs.setLevel(m_nLevel);
		((TextView) findViewById(resLevelValueLabel())).setText(String.valueOf(m_nLevel));
		((SeekBar) findViewById(resLevelSeekbar())).setProgress(m_nLevel);
	}
}
