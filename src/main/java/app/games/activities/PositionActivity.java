package app.games.activities;

/**
 * A screen that sets up a position to play from. This game plays from the position through its
 * one-player screen, so it has none of its own.
 */
public abstract class PositionActivity extends BaseGameActivity
{
}
