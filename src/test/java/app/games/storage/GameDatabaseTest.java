/*
 * Checks the saved-games store against a Robolectric application: an update changes the names,
 * notation and rules but keeps the date, and a rules id's list holds its games newest first.
 */
package app.games.storage;

import static org.junit.Assert.*;

import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameDatabaseTest
{
	@Test public void savedGamesAreKeptChangedAndListedNewestFirstPerRules()
	{
		GameDatabase db = new GameDatabase(RuntimeEnvironment.getApplication());
		long old = db.insert("Ann", "Bob", "1. e5 d4", 9, new Date(1000));
		long recent = db.insert("Cid", "Dee", "1. c3", 9, new Date(3000));
		long other = db.insert("Eve", "Fay", "1. a1", 13, new Date(2000));
		// This game has no notation and is the newest, yet it stays out of the rule 9 list below.
		db.insert("Gil", "Hal", null, 9, new Date(4000));

		db.update(old, "Ann", "Bo", "1. e5 d4 2. f6", 9);
		GameRecord record = db.select(old);
		assertEquals("Bo", record.player2);
		assertEquals("1. e5 d4 2. f6", record.notation);
		assertEquals(9, record.ruleid);
		assertEquals(1000, record.date.getTime());

		List<GameRecord> games = db.getTopList(0, 9);
		assertEquals(2, games.size());
		assertEquals(recent, games.get(0).id);
		assertEquals(old, games.get(1).id);
		// With 1 as the first argument, only one of the two rule 9 games comes back.
		assertEquals(1, db.getTopList(1, 9).size());

		db.delete(other);
		assertNull(db.select(other));
		// Deleting the only rule 13 game empties that list.
		assertTrue(db.getTopList(0, 13).isEmpty());
	}
}
