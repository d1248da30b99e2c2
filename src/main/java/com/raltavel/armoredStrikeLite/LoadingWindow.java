/*
 * Loading screen that seeds the shared random generator, starts a LoadingThread for the chosen
 * start state and, once that thread has finished with its started flag set, starts the game and
 * switches to the game window. Call setPendingStart or setState before the screen is shown;
 * touchUp passes the pending terrain to the loader and clears it. initPaint cancels the loader and
 * waits, under this window's lock, until the thread is no longer alive. createMarkerPath also
 * idles and drops the current level.
 */
package com.raltavel.armoredStrikeLite;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raltavel.RSL.BaseScreen;
import com.raltavel.util.Log;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.rslMatchUp.MatchUpManager;
import com.raltavel.util.NetRandom;

public class LoadingWindow extends BaseScreen {
	public static TextView statusText;
	public static ProgressBar progressBar;
    public static ProgressBar secondaryProgressBar;

    LoadingThread loader;
    private Terrain pendingStart; // Attached terrain
    GameStartState state = GameStartState.newGame; // state Id for flow control

    public LoadingWindow(){
		super(R.layout.loading);
	}

	@Override
	public void onShow() {
        // Views are looked up again on every show because the fields are static and touchUp uses
        // them right away.
        statusText = (TextView) RSLMainApp.app.findViewById(R.id.loadingStatus);
        progressBar = (ProgressBar) RSLMainApp.app.findViewById(R.id.loadingProgress);
        secondaryProgressBar = (ProgressBar) RSLMainApp.app.findViewById(R.id.loadingSecondaryProgress);
        touchUp();
	}

    /**
     * Joining a game in progress brings a terrain to load; touchUp hands it to the next loader.
     */
    public void setPendingStart(Terrain terrain) {
        state = GameStartState.joiningInProgress;
        pendingStart = terrain;
    }
    /**
     * Any other state drops a pending terrain so it does not reach the next load.
     */
    public void setState(GameStartState state) {
        this.state = state;
        pendingStart = null;
    }

    public void touchUp() {
        // make progress bar visible
        progressBar.setVisibility(View.VISIBLE);
		secondaryProgressBar.setVisibility(View.INVISIBLE);
        statusText.setText("LOADING...");
        progressBar.setProgress(0);

        initPaint();

        // A set transition uses a fixed seed. Otherwise a new time-based seed is drawn only when
        // not in a match, and during a match the generator is left as it is.
        if(GameManager.transition != null){
            // fixed seed
            NetRandom.setSeed(6L);
        } else {
            if(!MatchUpManager.getInstance().inMatch()) {
                // seed the generator
                long seed = System.currentTimeMillis();
                Log.log("Seeding " + seed);
                NetRandom.setSeed(seed);
            }
            Log.log("Terrain.forcedTerrain " + Terrain.forcedTerrain);
            Log.log("Terrain.terrainMode " + Terrain.terrainMode);
            Log.log("Terrain.deformable " + Terrain.deformable);
            Log.log("GameManager.totalRounds " + GameManager.totalRounds);
        }

        //load resources
        loader = new LoadingThread(pendingStart, state);
        // The loader has already taken the pending terrain, so clearing it here means one
        // setPendingStart affects only one load.
        loader.start();
        pendingStart = null;
    }

    @Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch(keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back leaves the screen only for a new game or while the loader is syncing: an
                // open MatchUp connection is closed, or else the loader is cancelled and the level
                // dropped. The key is consumed in every case.
                if( state == GameStartState.newGame || (loader != null && loader.syncing) ) {
                    //user canceled the map. return to main menu
                    if(MatchUpManager.getInstance().isConnected()) {
                        MatchUpManager.getInstance().closeConnection();
                        ArmoredStrike.switchToWindow(ArmoredStrike.mTitleWindow);
                    }else{
                        createMarkerPath();
                        ArmoredStrike.switchToWindow(ArmoredStrike.mTitleWindow);
                    }
                }// else ignore
            return true;
            default:
                break;
        }
        return false;
    }



    /**
     * Cancels a running loader, waits for it to stop through initPaint, then idles and clears the
     * current level so nothing half loaded stays attached.
     */
    public void createMarkerPath()
    {
        //check for a currently working thread. if so stop it.
        synchronized (this)
        {
            if(loader != null)
                loader.cancel();
        }
        initPaint();
        if(GameManager.level != null){
            GameManager.level.onIdle();
            GameManager.level = null;
        }
    }

    @Override
    public boolean isActive() {
        // Once the loader has finished, a started load begins the game in the requested state,
        // restores the saved game when joining in progress, and opens the game window; a load that
        // did not start is torn down like a cancel.
        if(loader != null && loader.finished) {
            if(loader.started) {
                // Cleared first so this block runs only once, even when startGame returns false.
                loader = null;
                //okay ready to go.
                if(ArmoredStrike.gameEngine.startGame(state)) {
                    if(state == GameStartState.joiningInProgress)
                        GameManager.restoreGame();
                    ArmoredStrike.switchToWindow(ArmoredStrike.mGameWindow);
                }
            } else {
                initPaint();
                if(GameManager.level != null){
                    GameManager.level.onIdle();
                    GameManager.level = null;
                }
            }
        }
        return true;
    }

    /**
     * Keeps calling cancel until the thread is no longer alive, busy-waiting while it holds this
     * window's lock; loader is null afterwards.
     */
    public void initPaint() {
        synchronized (this) {
            while(loader != null) {
                loader.cancel();
                if(!loader.isAlive())
                    loader = null;
            }
        }
    }
}
