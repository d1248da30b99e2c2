/*
 * Runs on a daemon thread to prepare a level. For a new round inside a match, it first waits for
 * that round's snapshot and applies it. It then picks the spawn mode and map index, releases the
 * previous background and level, loads the map background, and either builds a new Terrain or
 * restores the one it was given. Other threads talk to it through volatile flags: cancel stops
 * work between steps, syncing marks the snapshot wait, and finished and started report the
 * outcome. wake and cancel share a static lock and the woken flag with the wait loop.
 */
package com.raltavel.armoredStrikeLite;

import android.graphics.Bitmap;
import android.view.View;

import com.raltavel.RSL.ResourceLoader;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.util.Log;
import com.raltavel.util.NetRandom;
import com.raltavel.rslMatchUp.GameMatch;
import com.raltavel.rslMatchUp.MatchUpManager;

class LoadingThread extends Thread {
	/**
	 * Static monitor shared by wake, cancel and the snapshot wait in run; together with woken it
	 * hands one wake-up to whichever loader is waiting.
	 */
	private static final Object lock = new Object();
	// Set by a wake or cancel under lock, so one that comes before the loader waits is not lost.
	private static boolean woken;
	private Terrain terrain;
	/**
	 * Set true as the last step of run whether or not the load was cancelled, so pollers need
	 * started or cancelled to know the outcome.
	 */
	public volatile boolean finished;
	/**
	 * True only when the load was not cancelled and, for a joiningInProgress load, a match is
	 * active.
	 */
	public volatile boolean started;
	public volatile boolean cancelled;
	public volatile boolean syncing;
	private GameStartState loadType;
	public LoadingThread(Terrain level, GameStartState loadType) {
		this.terrain = level;
		this.loadType = loadType;
		setDaemon(true);
	}
	//Wakes the loading thread
	public static void wake(int id) {
		synchronized (lock) {
			woken = true;
			lock.notify();
		}
	}
	@Override
	public void run() {
		LoadingWindow.progressBar.setIndeterminate(false);
		LoadingWindow.progressBar.setProgress(0);
		Log.print("loader type = " + loadType);
		if( MatchUpManager.getInstance().inMatch() && loadType == GameStartState.newRound ) {
			GameMatch match = MatchUpManager.getInstance().getCurrentMatch();
			//Wait for the snapshot of this round
			if( match != null && !match.hasSnapshot(GameManager.roundNumber) ) {
				syncing = true;
				RSLMainApp.app.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						LoadingWindow.progressBar.setVisibility(View.INVISIBLE);
						LoadingWindow.secondaryProgressBar.setVisibility(View.VISIBLE);
						LoadingWindow.statusText.setText("SYNCING...");
					}
					
				});
				// Re-checks the snapshot after every wake, so a wake for another reason just loops
				// back into the wait; an interrupt is swallowed and the loop goes on.
				while( !cancelled && !match.hasSnapshot(GameManager.roundNumber) ) {
					try {
						synchronized (lock) {
							// Testing woken first means a wake that arrived before this wait
							// returns at once; clearing it consumes that one signal.
							if (!woken) lock.wait();
							woken = false;
						}
					} catch (InterruptedException ie) {

					}
				}
				syncing = false;
				if( !cancelled )
					Log.print("Ok got the snapshot, moving on");
			}
			if( !cancelled )
				GameManager.applyMatchRound(MatchUpManager.getInstance().getCurrentMatch().removeSnapshot(GameManager.roundNumber));
		}
		LoadingWindow.progressBar.setIndeterminate(false);
		LoadingWindow.progressBar.setProgress(0);
		//Load parameters are detected from round or randomly determined
		int terrainMode = Terrain.terrainMode;

		int mapIndex = 0;
		if( terrain == null ) {
			// STATE_FIVE asks for a random spawn mode between STATE_IDLE and MAX_LEVEL. This draw
			// and the one below happen only for generated terrain, so restoring a given terrain
			// takes no values from NetRandom here.
			if (Terrain.terrainMode == Terrain.STATE_FIVE) {
				Log.print("NetRand call 24");
				terrainMode = NetRandom.nextInt(Terrain.STATE_IDLE, Terrain.MAX_LEVEL);
			}

			// forcedTerrain equal to Biome.MAP_COUNT means no forced map, so an index from 0 to
			// maxTerrainIndex is drawn instead.
			if (Terrain.forcedTerrain == (Biome.MAP_COUNT)) {
				Log.print("NetRand call 25");
				mapIndex = NetRandom.nextInt(0, Terrain.maxTerrainIndex);
			}
			else mapIndex = Terrain.forcedTerrain;
		}
		else mapIndex = terrain.index;

		// The old bitmaps and level are released before the gc call and the new loads, so their
		// pixel memory is freed first.
		if (GameManager.backgroundBitmaps != null) {
			for (int i = 0; i < GameManager.backgroundBitmaps.length; i++) {
				if (GameManager.backgroundBitmaps[i] != null) {
					GameManager.backgroundBitmaps[i].recycle();
					GameManager.backgroundBitmaps[i] = null;
				}
			}
		}
		if (GameManager.level != null) {
			GameManager.level.onIdle();
			GameManager.level = null;
		}
		GameManager.recycleBackground();

		System.gc();
		GameManager.backgroundBitmaps = new Bitmap[] { ResourceLoader.loadBitmap(Biome.MAPS[mapIndex].backgroundResId) };
		GameManager.backgroundWidth = GameManager.backgroundBitmaps[0].getWidth();
		GameManager.backgroundHeight = GameManager.backgroundBitmaps[0].getHeight();

		GameManager.loadBackground(Biome.MAPS[mapIndex]);

		// Offset arrays are sized to match the single-element background array built above.
		GameManager.backgroundX = new int[GameManager.backgroundBitmaps.length];
		GameManager.backgroundY = new int[GameManager.backgroundBitmaps.length];
		//Load current terrain
		if( !cancelled ) {
			if( terrain == null )
				GameManager.level = new Terrain(mapIndex, this);
			else {
				GameManager.level = terrain;
				GameManager.level.restoreFromHeights(this);
			}
			GameManager.level.spawnMode = terrainMode;
		}
		//Clean up any loaded assets before quitting
		if (cancelled && GameManager.level != null) {
			GameManager.level.onIdle();
			GameManager.level = null;
		}
		this.started = !cancelled && (loadType != GameStartState.joiningInProgress || MatchUpManager.getInstance().inMatch());
		this.finished = true;
	}
	/**
	 * cancelled is written before the notify, so the woken wait loop sees it and exits instead of
	 * waiting again.
	 */
	public void cancel() {
		this.cancelled = true;
		synchronized (LoadingThread.lock) {
			woken = true;
			lock.notify();
		}
	}
}
