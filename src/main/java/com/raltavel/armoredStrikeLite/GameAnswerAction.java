/*
 * Handles the answer to an end-of-game or back-to-title prompt. Accepting END_GAME ends the game
 * and leaves any match. Declining RETURN_TO_TITLE goes to the lobby or to player setup, depending
 * on the flag given at construction.
 */
package com.raltavel.armoredStrikeLite;

import com.raltavel.util.Log;
import com.raltavel.RSL.MenuItem2;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.rslMatchUp.MatchUpManager;

public class GameAnswerAction extends MenuItem2 {
	public static final int END_GAME = 0;
	public static final int RETURN_TO_TITLE = 1;

	/**
	 * Defaults to false with the one-argument constructor. Only onDecline reads it, and only for
	 * RETURN_TO_TITLE.
	 */
	private boolean returnToLobby;
	
	public GameAnswerAction(int type) {
		super(type);
	}
	
	public GameAnswerAction(int type, boolean returnToLobby) {
		super(type);
		
		this.returnToLobby = returnToLobby;
	}


	@Override
	public void onAccept() {
		switch(action) {
			case END_GAME: {
				// The teardown runs on the draw thread under RSLMainApp.lock. Leaving a match goes
				// to the lobby; otherwise the player goes to the title.
				RSLMainApp.runOnDrawThread(new Runnable() {
					public void run() { 
						synchronized(RSLMainApp.lock) {						
							Log.log("End game from GameAnswer");
							GameManager.endGame();

							if(MatchUpManager.getInstance().inMatch()) {
								MatchUpManager.getInstance().leaveMatch();

								ArmoredStrike.switchToWindow(ArmoredStrike.mLobbyWindow);
							}
							else {
								ArmoredStrike.switchToWindow(ArmoredStrike.mTitleWindow);
							}
						}
					} 
				});
				break;
			}
			case RETURN_TO_TITLE: {
				ArmoredStrike.switchToWindow(ArmoredStrike.mTitleWindow);
				break;
			}			
		}
	}

	@Override
	public void onDecline() {
		// Declining END_GAME matches no case and does nothing.
		switch(action) {
			case RETURN_TO_TITLE: {
				if(returnToLobby) {
					ArmoredStrike.mLobbyWindow.setParent(ArmoredStrike.mTitleWindow);					
					ArmoredStrike.switchToWindow(ArmoredStrike.mLobbyWindow);
				}
				else {
					ArmoredStrike.switchToWindow(ArmoredStrike.mPlayerSetupWindow);
				}
				
				break;
			}
		}
	}
}
