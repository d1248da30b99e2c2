package com.raltavel.rslMatchUp;

/**
 * The match base class the games extend. MatchState holds the match itself; this adds leaving it
 * and the game-over hook.
 */
public abstract class GameMatch extends MatchState
{
	/**
	 * Leaves through the manager, which sends the leave and resets this match.
	 */
	public void leave()
	{
		MatchUpManager.getInstance().leaveMatch();
	}

	@Override
	public void cleanUp()
	{
		// Clean-up resets the match without leaving it through the manager.
		reset();
	}

	public abstract void onGameOver();
}
