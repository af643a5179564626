package app.games;

import base.games.app.board.BoardView;

/**
 * A screen of the app as the menus see it; the implementations are activities.
 */
public interface StoreAwareActivity
{
	/** The store the app was installed from; its menu links lead there. */
	enum MarketType { google, other }

	MarketType getMarket();
	void traceException(Throwable e, boolean bShowToUser);
	/**
	 * The board on this screen, or null off the game screen.
	 */
	BoardView gameView();
}
