package com.raltavel.rslMatchUp;

/**
 * Base of the game's match-up handler: turns the manager's callbacks into the game's hooks.
 */
public abstract class MatchUpHandler implements MatchUpCallbacks
{
	public MatchUpHandler()
	{
	}

	/**
	 * Hooks for subclasses, called when the handler is put to use and when it is dropped. They do
	 * nothing here.
	 */
	public void start()
	{
	}

	public void stop()
	{
	}

	/**
	 * Hook for subclasses, called when the local user leaves the match. It does nothing here.
	 */
	public void onQuit()
	{
	}

	public abstract MatchEvent onUserGoneIdle(MatchUser user, int turnTime);

	public abstract void onVersionMismatch();

	public abstract void onConnectionFailed();

	public abstract void onLoadFailed();

	/**
	 * Returns true when the user's stats still have to be fetched.
	 */
	public abstract boolean onLoginComplete();

	@Override
	public boolean isInGame()
	{
		return RSLMatchUpMainApp.matchUpApp.isInGame();
	}

	@Override
	public MatchEvent createIdleEvent(MatchUser user, int idleCount)
	{
		// The manager's idle count arrives as the hook's turnTime. A null return sends nothing
		// yet.
		return onUserGoneIdle(user, idleCount);
	}

	@Override
	public void onConnected()
	{
	}

	@Override
	public void onAuthenticated()
	{
		onLoginComplete();
	}

	@Override
	public void onConnectionClosed()
	{
		// Any closed connection reaches the game as a failed one.
		onConnectionFailed();
	}

	@Override
	public void onReset()
	{
	}

	@Override
	public void onLeaveMatch()
	{
		// Leaving the match reaches the game only through onQuit.
		onQuit();
	}

	/**
	 * The server turns the login down only for a client of another version.
	 */
	@Override
	public void onReturnToLobby()
	{
		onVersionMismatch();
	}
}
