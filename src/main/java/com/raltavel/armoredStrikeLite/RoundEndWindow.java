/*
 * Shows the round-end screen from layout R.layout.n. onShow fills one slot per player with a
 * color-tinted crate image, a name and a HUD label, and hides the unused slots of four. It also
 * lists tips and wires the stats and continue buttons; onHide recycles the images onShow made. The
 * continue button and the back key both run touchUp under RSLMainApp.lock. touchUp ends the game
 * for the title screen, starts a new round through the loading window, or leaves the match for the
 * lobby.
 */
package com.raltavel.armoredStrikeLite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltavel.RSL.BaseScreen;
import com.raltavel.RSL.CanvasUtils;
import com.raltavel.RSL.ResourceLoader;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.util.Log;
import com.raltavel.rslMatchUp.GameMatch;
import com.raltavel.rslMatchUp.MatchUpManager;

public class RoundEndWindow extends BaseScreen{

	private Bitmap roundBitmaps[];
	
	public RoundEndWindow()
	{
		super(R.layout.n);
	}
	
	
	@Override
	public void onShow()
	{
		// Four slots match the four view arrays below, so the player count must not exceed four.
		roundBitmaps = new Bitmap[4];
		
		ImageView[] boxes = new ImageView[]{
				(ImageView)RSLMainApp.app.findViewById(R.id.bD),
				(ImageView)RSLMainApp.app.findViewById(R.id.bG),
				(ImageView)RSLMainApp.app.findViewById(R.id.bJ),
				(ImageView)RSLMainApp.app.findViewById(R.id.bM)};
		
		TextView[] names = new TextView[]{
				(TextView)RSLMainApp.app.findViewById(R.id.bv),
				(TextView)RSLMainApp.app.findViewById(R.id.bw),
				(TextView)RSLMainApp.app.findViewById(R.id.bx),
				(TextView)RSLMainApp.app.findViewById(R.id.by)};
		
		TextView tips = (TextView)RSLMainApp.app.findViewById(R.id.bO);
		
		TextView[] stats = new TextView[]{
				(TextView)RSLMainApp.app.findViewById(R.id.bC),
				(TextView)RSLMainApp.app.findViewById(R.id.bF),
				(TextView)RSLMainApp.app.findViewById(R.id.bI),
				(TextView)RSLMainApp.app.findViewById(R.id.bL)};

		Bitmap base = ResourceLoader.loadBitmap(R.drawable.crate);
		Bitmap wash = ResourceLoader.loadBitmap(R.drawable.crate_shift);

		Bitmap temp;
		Canvas tempCanvas;
		Paint tempPaint;

		for (int i=0; i<GameManager.getPlayerCount(); i++)
		{
			Unit p = GameManager.getPlayer(i);

			// Each player's image is a fresh bitmap: the plain crate is drawn first, then
			// crate_shift through the color matrix chosen by the player's colorIndex, so only that
			// overlay is tinted.
			temp = Bitmap.createBitmap(UiLayout.layoutRect.width(), UiLayout.layoutRect.height(), Bitmap.Config.ARGB_8888);
			tempCanvas = new Canvas(temp);
			tempPaint = new Paint();

			CanvasUtils.drawBitmap(tempCanvas, tempPaint, 0.0f, 0.0f, base, UiLayout.layoutRect);

			tempPaint.setColorFilter(new ColorMatrixColorFilter(GameAssets.COLOR_MATRICES[p.colorIndex]));

			CanvasUtils.drawBitmap(tempCanvas, tempPaint, 0.0f, 0.0f, wash, UiLayout.layoutRect);
			
			roundBitmaps[i] = temp;

			tempPaint.setColorFilter(null);

			boxes[i].setVisibility(View.VISIBLE);
			boxes[i].setImageBitmap(roundBitmaps[i]);
			
			names[i].setVisibility(View.VISIBLE);
			names[i].setText(p.getName());

			stats[i].setVisibility(View.VISIBLE);
			stats[i].setText(p.getHudState().getLabel());
		}

		// The sources can be recycled here because each player image already holds its own drawn
		// copy.
		base.recycle();
		wash.recycle();

		for(int i=GameManager.getPlayerCount(); i<roundBitmaps.length; i++){
			roundBitmaps[i] = null;
			boxes[i].setVisibility(View.INVISIBLE);
			names[i].setVisibility(View.INVISIBLE);
			stats[i].setVisibility(View.INVISIBLE);
		}
		
		String[] tipItems = ResourceLoader.getStringArray(R.array.i);
		
		String text = "";
		// Joins the tips with newlines and no trailing one, so tips A and B become A with B on the
		// next line.
		for (int i=0; i<tipItems.length; i++)
		{
			if (i!=0)
				text += "\n";
			text += tipItems[i];
		}
		
		tips.setText(text);
		
		boolean inMatch = MatchUpManager.getInstance().inMatch();

		Button statsHolder = ((Button)RSLMainApp.app.findViewById(R.id.bR));
		statsHolder.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				RSLMainApp.switchToWindow(ArmoredStrike.mPlayerAwardsWindow);
			}
		});
		// GONE also frees the stats button's space while in a match.
		statsHolder.setVisibility(inMatch ? View.GONE : View.VISIBLE);
		
		final Button cont = (Button)RSLMainApp.app.findViewById(R.id.bB);
		cont.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				// Clearing the listener first makes further taps do nothing before the screen
				// changes.
				cont.setOnClickListener(null);
				synchronized(RSLMainApp.lock){
					RoundEndWindow.this.touchUp();
				}
			}
		});

		if(MatchUpManager.getInstance().inMatch()){
			GameMatch match = MatchUpManager.getInstance().getCurrentMatch();
			int playerCount = match.getActiveCount();
			// Uses the same spectators-plus-active-players above one test that touchUp uses to
			// pick a new round.
			cont.setText(match.getSpectatorCount() + playerCount > 1 ? "Next Round" : "End Game");
		}
		else{
			// With roundNumber 2 and totalRounds 3, 2 + 1 >= 3, so the label reads End Game.
			cont.setText(GameManager.roundNumber + 1 >= GameManager.totalRounds ? "End Game" : "Next Round");
		}

		GameMatch match = MatchUpManager.getInstance().getCurrentMatch();
		// isGameOver is called only when a match exists and the idle timer is not running.
		if(match != null && !MatchUpManager.getInstance().isIdleTimerActive()){
			match.isGameOver();
		}
	}
	
	@Override
	public void onHide()
	{
		Log.log("Releasing");

		// Frees the tinted bitmaps built in onShow. Empty slots are skipped.
		for(int i=0; i<roundBitmaps.length; i++){
			if(roundBitmaps[i] != null){
				roundBitmaps[i].recycle();
				roundBitmaps[i] = null;
			}
		}

		super.onHide();
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		switch (keyCode){
		case KeyEvent.KEYCODE_BACK:
			// Back is consumed: it runs touchUp under the app lock instead of the default
			// handling.
			synchronized(RSLMainApp.lock){
				touchUp();
			}
			return true;
		default:
			return super.onKeyUp(keyCode, event);
		}
	}
	
	public void touchUp(){
		// If player is not in match, back to title screen
		if(!MatchUpManager.getInstance().inMatch())
		{
			GameManager.endGame();
			RSLMainApp.switchToWindow(ArmoredStrike.mTitleWindow);
		}

		// Otherwise, if player is in match, then switch to next round
		else
		{
			GameMatch match = MatchUpManager.getInstance().getCurrentMatch();
			// One active player plus one spectator gives 2, which starts a new round; one player
			// alone gives 1 and leads to the lobby.
			int playerCount = match.getActiveCount();

			// If in multiplayer, then move on to next round
			if(match.getSpectatorCount() + playerCount > 1){
				ArmoredStrike.mLoadingWindow.setState(GameStartState.newRound);
				ArmoredStrike.switchToWindow(ArmoredStrike.mLoadingWindow);
			}

			// If no active players, then back to lobby
			else{
				Log.log("No players, ending game");
				GameManager.endGame();
				MatchUpManager.getInstance().leaveMatch();
				ArmoredStrike.switchToWindow(ArmoredStrike.mLobbyWindow);
			}
		}
	}
}
