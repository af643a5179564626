package turnbased.framework.common;

/**
 * The screen a board view and its game controller talk to: the texts of the end of the game, the
 * players' names, and what to show as the game goes on.
 */
public interface GameHost
{
	String getEndGamePlayerWinTitle();
	String getEndGamePlayerLoseTitle();
	String getEndGameDrawTitle();
	String getEndGameGenericTitle();
	/**
	 * A format with one %s, the winner's name.
	 */
	String getPlayerWinIn2PlayerModeString();
	/**
	 * In the order of the players' colours: the one who moves first, then the other.
	 */
	String[] getPlayersNames();
	String getStringDraw();
	String getRestartString();
	String getExitString();
	String getGoBackToGameString();
	/**
	 * What one unit of the engine's score is worth when shown.
	 */
	float scoreScale();
	void setEndedGame();
	/**
	 * The board, the moves or the engine's analysis changed.
	 */
	void onPositionChanged();
	/**
	 * Leaves the game, back to the main menu.
	 */
	void exitGame();
}
