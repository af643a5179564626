/*
 * Lists the playable board sizes, each pairing an edge length with a rules string resource. The
 * edge length serves as id, board edge and tag.
 */
package app.games.variants;

import dorvebex.games.turnBasedGames.gomoku.R;

public enum Variant {

	_5x5  ( 5, R.string.variant_5x5 ),
	_7x7  ( 7, R.string.variant_7x7 ),
	_9x9  ( 9, R.string.variant_9x9 ),
	_11x11( 11, R.string.variant_11x11 ),
  _13x13( 13, R.string.variant_13x13 );
	
	public final int nID;
	public final int nRulesStringID;
	
	Variant( int edge, int rulesStringID ) {
		
		nID = edge;
		nRulesStringID = rulesStringID;
	}
	
	/**
	 * Linear scan by edge length. An unknown id such as 6 returns null.
	 */
	public static Variant getVariantFromID( int id ) {

		for( Variant v : Variant.values() )
			if( id == v.ID() )
				return v;
		
		return null;
	}

	/**
	 * Looks up by declaration order, so 0 gives _5x5. An index outside 0 to 4 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static Variant getVariantFromIdx( int idx ) {

		return Variant.values()[idx];
	}
	
	public static int length() { 
		return Variant.values().length;		
	}
	
  public int ID() {
		return nID;
	}
	
	public int getBoardEdge() {
		return ID();
	}

	public int getRulesStringID( ) {
		return nRulesStringID;
	}
	
	public String getTag() {

		// For example, _9x9 gives the tag "9".
		return Integer.toString( nID );
	}
}
