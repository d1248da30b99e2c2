package com.raltavel.rslMatchUp;

/**
 * What the match-up manager tells the game about the session.
 */
public interface MatchUpCallbacks
{
	/**
	 * MatchUpHandler answers this from the app, so the manager need not know the game.
	 */
	public boolean isInGame();

	/**
	 * Returns the event to send for the user going idle, or null to send nothing yet.
	 */
	public MatchEvent createIdleEvent(MatchUser user, int idleCount);

	public void onConnected();

	public void onAuthenticated();

	public void onConnectionClosed();

	public void onReset();

	public void onLeaveMatch();

	public void onReturnToLobby();
}
