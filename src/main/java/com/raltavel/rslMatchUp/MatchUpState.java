package com.raltavel.rslMatchUp;

/**
 * Client progress through match-up, from getting an account through lobby or quick match into a
 * game.
 */
public enum MatchUpState {
	/** initial state, no accountName or passcode */
	NONE,
	/** failure on attempt to get accountName/passcode */
	ACCOUNT_RETRIEVAL_FAILED,
    /** accountName, userName, and passcode retrieved */
    ACCOUNT_RETRIEVED,    
    /** waiting on quick match request to check game status */
    WANTS_QUICK_MATCH,
    /** waiting on lobby request to check game status */
    WANTS_LOBBY,    
    /** request and response sent for quick match */
    REQUESTED_QUICK_MATCH,
    /** request and response sent for lobby sync */
    REQUESTED_LOBBY,
    /** in the lobby, allowing user to select game */
    IN_LOBBY,    
    /** request and response sent for create game */
    REQUESTED_CREATE_GAME,
    /** a match has been made, waiting for game information from server */
    WAITING_FOR_START,
    /** in a game, ready to play or currently playing */
    IN_GAME;
}
