/*
 * Stores finished or in-progress games in a single SQLite table named "games", one row per game
 * with both player names, the move notation, a rules id and a date kept as epoch milliseconds.
 * Writes go through createContentValues, and reads map rows back with createGameFromCursor, which
 * reads by column position. The projections in select and getTop must therefore list columns in
 * the order id, player 1, player 2, notation, rules id, date. The insert, update and delete
 * methods each open a writable database and close it before returning.
 */
package app.games.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GameDatabase extends SQLiteOpenHelper {

	public static final String				DATABASE_NAME					= "Games";
	public static final int				DATABASE_VERSION				= 1;

	public static final String			TABLE_NAME_GAMES				= "games";
	public static final String			_ID									= "_id";
	public static final String			PLAYER1							= "NameP1";
	public static final String			PLAYER2							= "NameP2";
	public static final String			NOTATION							= "Notation";
	public static final String			DATE									= "Date";
	public static final String			RULESID								= "RulesID";


	
	/**
	 * The table declares DATE before RULESID, so its order differs from the projection order that
	 * createGameFromCursor relies on.
	 */
	public static final String		TABLE_CREATE_GAMES			=
			"CREATE TABLE " + TABLE_NAME_GAMES + " ( " +
			_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
			PLAYER1 + " text , " + 
			PLAYER2 + " text , " +
			NOTATION + " text, " +
			DATE + " integer, " +
			RULESID + " integer  )" +
			"; ";
	
	
	public static final String		ID_IS								= _ID + " = ?";


	public GameDatabase( Context context ) {

		super( context , DATABASE_NAME , null , DATABASE_VERSION );
	}


	/**
	 * insertOrThrow raises an exception instead of returning -1 on failure. On success the new
	 * autoincrement row id is returned.
	 */
	public long insert( String vVorname1 , String vVorname2 , String vNot , long vRulesID , Date vDate ) {

		SQLiteDatabase db = getWritableDatabase();
		long lgID = db.insertOrThrow( TABLE_NAME_GAMES , null , createContentValues( vVorname1 , vVorname2 , vNot , vRulesID , vDate ) );
		db.close();
		return lgID;						
	}

	public void update( long vSel , String vVorname1 , String vVorname2 , String vNot , long vRulesID	) {
		
		SQLiteDatabase lDB = getWritableDatabase();
		// The date is passed as null, so createContentValues leaves DATE out and the game keeps
		// the date it was inserted with.
		lDB.update( TABLE_NAME_GAMES , createContentValues( vVorname1 , vVorname2 , vNot , vRulesID , null ) , ID_IS , new String[] { String.valueOf( vSel ) } );
		lDB.close();
	}

	public void delete( final long vIdToDelete ) {

		SQLiteDatabase db = getWritableDatabase();
		db.delete( TABLE_NAME_GAMES ,
							 ID_IS ,
							 new String[] { String.valueOf( vIdToDelete ) } );
		db.close();
	}

	public ContentValues createContentValues( String vVorname1 , String vVorname2 , String vNot , long vRulesID , Date vDate ) {

		ContentValues values = new ContentValues();

		values.put( PLAYER1 , vVorname1 );
		values.put( PLAYER2 , vVorname2 );
		values.put( NOTATION , vNot );
		values.put( RULESID , vRulesID );
		// With a null date the DATE column is not set at all, rather than being written as NULL.
		if(  vDate != null )
			values.put( DATE , vDate.getTime() );

		return values;
	}
	
	/**
	 * The cursor must already be positioned on a row and use the six-column projection order.
	 * Column 4 is read as an int and column 5 is converted from milliseconds to a Date.
	 */
	public GameRecord createGameFromCursor( Cursor vCur ) {
		
		GameRecord lResult = new GameRecord();
		
		lResult.id = vCur.getLong( 0 );
		lResult.player1 = vCur.getString( 1 );
		lResult.player2 = vCur.getString( 2 );
		lResult.notation = vCur.getString( 3 );
		lResult.ruleid = vCur.getInt( 4 );
		lResult.date = new Date( vCur.getLong( 5 ) );
		return lResult;		
	}
	
	public GameRecord select( long vKey ) {

		String[] LDataBaseColumnsA = { _ID , PLAYER1, PLAYER2, NOTATION, RULESID, DATE };
		Cursor lCur = getReadableDatabase()
				.query( TABLE_NAME_GAMES ,
								LDataBaseColumnsA ,
								ID_IS ,
								new String[] { String.valueOf( vKey ) } ,
								null , 
								null , 
								null , 
								null );
		GameRecord lResult = null;
		// Returns null when no row has the key.
		if( lCur.moveToFirst() )
			lResult = createGameFromCursor( lCur );
		lCur.close();
		return lResult;
	}
	
	public static final String		SEL_RULES_AND_NOTATION_NOT_NULL =
			RULESID + " = ? AND " + NOTATION + " is not null " ;

	private static final String		ORDER_ON_DATE		= DATE + " DESC";

	public Cursor getTop( int vTopCount , long vSel_RulesID ) {
		
		String[] LDataBaseColumnsA = { _ID , PLAYER1, PLAYER2, NOTATION, RULESID, DATE };
		// A count of zero or less gives a null limit, meaning no LIMIT. For example, 10 becomes
		// "LIMIT 10".
		String lLimitS = vTopCount <= 0 ? null : String.valueOf( vTopCount );
		// Rows with a null notation are excluded and the newest dates come first. The caller owns
		// the returned cursor and must close it.
		return getReadableDatabase()
				.query( TABLE_NAME_GAMES ,
								LDataBaseColumnsA ,
								SEL_RULES_AND_NOTATION_NOT_NULL ,
								new String[] { String.valueOf( vSel_RulesID )} ,
								null , 
								null , 
								ORDER_ON_DATE , 
								lLimitS );				
	}
	
	public List<GameRecord> getTopList( int vTopCount , long vSel_RulesID ) {
		
		Cursor lTopC = getTop( vTopCount, vSel_RulesID );
		List<GameRecord> lResult = new ArrayList<GameRecord>( );
		
		if( lTopC.moveToFirst( ) ) {
			while( !lTopC.isAfterLast() ) {
				lResult.add( createGameFromCursor( lTopC ) );
				lTopC.moveToNext();
			} 
		}
		// The cursor from getTop is closed here, so the records in the list no longer depend on
		// it.
		lTopC.close();
		return lResult;		
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
			
		db.execSQL( TABLE_CREATE_GAMES );	
	}



	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion,int newVersion) {
	}




}
