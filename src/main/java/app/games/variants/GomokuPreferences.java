package app.games.variants;

import android.content.Context;

import app.games.AppPreferences;

/**
 * The settings of the Gomoku game: the common ones and the rules variant (the board size).
 */
public class GomokuPreferences extends AppPreferences
{
	public GomokuPreferences(Context context) { super(context); }

	public static GomokuPreferences instance(Context context) { return new GomokuPreferences(context); }

	public Variant getVariant() { return Variant.getVariantFromID(getInt("variant", Variant._9x9.ID())); }
	public void setRulesVariant(Variant variant) { setInt("variant", variant.ID()); }
}
