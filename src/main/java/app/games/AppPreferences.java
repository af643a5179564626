/*
 * Wraps one private SharedPreferences file named "preferences", opened from the application
 * context, with typed getters and setters. Each setter writes through apply(), which queues the
 * disk write in the background while later reads in this process already see the new value.
 */
package app.games;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The settings a player chooses and the choices the setup screens keep between runs.
 */
public class AppPreferences
{
	/**
	 * Stored by ordinal under "theme", so reordering these constants changes what saved values
	 * mean.
	 */
	public enum AppTheme { Light, Dark, Auto }

	public final SharedPreferences m_prefs;

	public AppPreferences(Context context)
	{
		// The application context is used so this object never keeps a reference to the activity
		// that created it; MODE_PRIVATE limits the file to this app.
		m_prefs = context.getApplicationContext().getSharedPreferences("preferences", Context.MODE_PRIVATE);
	}

	public int getInt(String key, int nDefault) { return m_prefs.getInt(key, nDefault); }
	public void setInt(String key, int nValue) { m_prefs.edit().putInt(key, nValue).apply(); }
	public String getString(String key, String strDefault) { return m_prefs.getString(key, strDefault); }
	public void setString(String key, String strValue) { m_prefs.edit().putString(key, strValue).apply(); }

	/**
	 * The stored int indexes values() directly; the default Auto.ordinal() is 2.
	 */
	public AppTheme appTheme() { return AppTheme.values()[getInt("theme", AppTheme.Auto.ordinal())]; }
	public void setAppTheme(AppTheme theme) { setInt("theme", theme.ordinal()); }
	public boolean isSoundFX() { return m_prefs.getBoolean("sound", true); }
	public void setSoundFX(boolean b) { m_prefs.edit().putBoolean("sound", b).apply(); }
	public boolean isVibration() { return m_prefs.getBoolean("vibration", true); }
	public void setVibration(boolean b) { m_prefs.edit().putBoolean("vibration", b).apply(); }
	/**
	 * The stored int is narrowed to byte, so only values in -128..127 read back unchanged.
	 */
	public byte getPiecesType() { return (byte) getInt("pieces", 0); }
	public void setPiecesType(byte nType) { setInt("pieces", nType); }
	public byte getBoardType() { return (byte) getInt("board", 0); }
	public void setBoardType(byte nType) { setInt("board", nType); }
	/**
	 * The engine's level, 0..100.
	 */
	public short getLevel() { return (short) getInt("level", 50); }
	/**
	 * Stores nLevel as given; OnePlayerActivity.setLevel clamps it to 0..100 before calling.
	 */
	public void setLevel(int nLevel) { setInt("level", nLevel); }
	/**
	 * The engine's time per move, in seconds.
	 */
	public int getTimeXMove() { return getInt("timeXMove", 5); }
	/**
	 * Stores the value as given; the one-player screen clamps it between its minimum and maximum
	 * first.
	 */
	public void setTimeXMove(int nSeconds) { setInt("timeXMove", nSeconds); }
}
