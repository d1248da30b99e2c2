/*
 * Shows the high-score screen: a vertical carousel of 126 rank panels next to a horizontal
 * carousel that holds a summary panel and then one score page per unit name, plus back, up and
 * down buttons and an optional ad banner. onInit builds and lays out the widgets. createMarkerPath
 * fills both carousels and sends a score query, and loadScores later fills the unit pages from the
 * reply stream under RSLMainApp.lock. The arrows move the shared HighScoreWindow.pageIndex by 5
 * within 0..20. onBeforeHide empties both carousels, so they must be refilled before scores load
 * again.
 */
package com.raltavel.armoredStrikeLite;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.KeyEvent;

import com.raltavel.RSL.AppUtils;
import com.raltavel.RSL.BaseScreen;
import com.raltavel.RSL.DeviceConfig;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.ResourceLoader;
import com.raltavel.RSL.TextStyle;
import com.raltavel.RSL.ui.Border;
import com.raltavel.RSL.ui.RSLAdView;
import com.raltavel.RSL.ui.UIScreen;
import com.raltavel.util.Log;
import com.raltavel.rslMatchUp.ChatTheme;
import com.raltavel.rslMatchUp.RSLMatchUpMainApp;

import java.io.DataInputStream;
import java.io.IOException;

public class ScoreWindow extends UIScreen {

	com.raltavel.RSL.ui.CarouselView vehicleList;
	/**
	 * Horizontal carousel whose item 0 is the summary panel and whose items 1..n are the per-unit
	 * HighScoreWindow pages that loadScores casts and fills.
	 */
	com.raltavel.RSL.ui.CarouselView scoreList;
	com.raltavel.RSL.ui.UIButton backButton;
	com.raltavel.RSL.ui.UIButton upButton;
	com.raltavel.RSL.ui.UIButton downButton;
	RSLAdView adView;
	public static final int STATE_READY = 1;
	private static final int ROW_HEIGHT = AppUtils.dpToPx(75);
	
	public ScoreWindow(int x, int y,BaseScreen screen) {
		super(x,y,screen);
	}



	@Override
	public void onInit() {
		backButton = new com.raltavel.RSL.ui.UIButton() {
			
			@Override
			public void updateContentBounds() {
					// Pressing back leaves this screen by switching the app to this screen's
					// parent.
					RSLMainApp.switchToWindow(ScoreWindow.this.getParent());
			}
		};
		backButton.setBorder(ChatTheme.DEFAULT_BUTTON_STYLE);
		backButton.setBackground(ChatTheme.INVERTED_BUTTON_STYLE);
		backButton.setHeight(RSLAdView.getAdHeight());
		backButton.setImage(RSLMatchUpMainApp.mChatWindow.sendButtonIcon,1);
		// With ads on, the button is raised by the banner height so it sits just above the banner
		// that onInit places at the bottom of the screen.
		backButton.alignTo(null, 10, 0, RSLMainApp.app.wantsAds() ? -RSLAdView.getAdHeight():0);
		addUIObject(backButton);
		downButton = new com.raltavel.RSL.ui.UIButton() {

			@Override
			public void updateContentBounds() {
				// Pages move by 5 and stop at 20; for example, pageIndex 18 becomes min(20, 23) =
				// 20, and touchUp then disables this button.
				HighScoreWindow.pageIndex = Math.min(20,HighScoreWindow.pageIndex+5);
				ScoreWindow.this.touchUp();
			}
		};
		downButton.setBorder(ChatTheme.DEFAULT_BUTTON_STYLE);
		downButton.setBackground(ChatTheme.INVERTED_BUTTON_STYLE);
		downButton.setTextStyle(new TextStyle(Typeface.SANS_SERIF,1,40));
		downButton.setWidth(backButton.getWidth());
		// Each button is sized and aligned from the bounds of the one built before it, so the
		// back, down and up buttons must be created in this order.
		downButton.setHeight(backButton.getBounds().top/2);
		downButton.setText("\u21e9");
		downButton.alignTo(backButton.getBounds(), 261, 0,0);
		addUIObject(downButton);
		upButton = new com.raltavel.RSL.ui.UIButton() {
			
			@Override
			public void updateContentBounds() {
				HighScoreWindow.pageIndex = Math.max(0,HighScoreWindow.pageIndex-5);
				ScoreWindow.this.touchUp();
			}
		};
		upButton.setBorder(ChatTheme.DEFAULT_BUTTON_STYLE);
		upButton.setBackground(ChatTheme.INVERTED_BUTTON_STYLE);
		upButton.setTextStyle(downButton.getTextStyle());
		upButton.setWidth(downButton.getWidth());
		upButton.setHeight(downButton.getBounds().top);
		upButton.setText("\u21e7");
		upButton.alignTo(downButton.getBounds(), 261, 0,0);
		addUIObject(upButton);
		scoreList = new com.raltavel.RSL.ui.CarouselView();
		scoreList.setBorder((Border)null);
		scoreList.setBackgroundStyle(ChatTheme.LIST_ITEM_STYLE);
		scoreList.setThumbStyle(ChatTheme.HEADER_STYLE);
		scoreList.setOrientation(0);
		scoreList.setItemSpacing(3);
		scoreList.setAdjustWidth(false);
		// The score list fills the width left after the back button and the rank column; for
		// example, 800 - 100 - PANEL_WIDTH.
		scoreList.setWidth(RSLMainApp.SCREEN_WIDTH-backButton.getWidth()-RankPanel.PANEL_WIDTH);
		scoreList.setHeight(RSLMainApp.SCREEN_HEIGHT-(RSLMainApp.app.wantsAds() ? RSLAdView.getAdHeight() : 0));
		scoreList.alignTo(upButton.getBounds(), 69, 0, 0);
		scoreList.setPadding(10);
		addUIObject(scoreList);
		vehicleList = new com.raltavel.RSL.ui.CarouselView();
		vehicleList.setBorder((Border)null);
		vehicleList.setBackgroundStyle(ChatTheme.LIST_ITEM_STYLE);
		vehicleList.setThumbStyle(ChatTheme.HEADER_STYLE);
		vehicleList.setOrientation(1);
		vehicleList.setItemSpacing(3);
		vehicleList.setAdjustWidth(false);
		vehicleList.setWidth(RankPanel.PANEL_WIDTH);
		vehicleList.setHeight(RSLMainApp.SCREEN_HEIGHT-(RSLMainApp.app.wantsAds() ? RSLAdView.getAdHeight() : 0));
		vehicleList.alignTo(null, 5, 0, 0);
		vehicleList.setPadding(7);
		addUIObject(vehicleList);
		// adView is only created when ads are wanted and stays null otherwise.
		if(RSLMainApp.app.wantsAds()){
			adView = new RSLAdView(RSLMainApp.app);
			adView.setWidth(RSLMainApp.SCREEN_WIDTH);
			adView.setPosition(0, RSLMainApp.SCREEN_HEIGHT-RSLAdView.getAdHeight());
			addView(adView);
		}
	}



	/**
	 * Called after every page change and after a score reply, so the arrows always reflect the
	 * current pageIndex.
	 */
	public void touchUp(){
		upButton.setEnabled(HighScoreWindow.pageIndex != 0);
		// Each arrow is disabled at its own end of the 0..20 page range that the arrow handlers
		// clamp to.
		downButton.setEnabled(HighScoreWindow.pageIndex != 20);
	}

	public void initPaint() {
		// The reply is not returned here; it arrives later through loadScores.
		ScoreQuery.send();
	}
	

	/**
	 * @throws IOException
	 */
	public void loadScores(DataInputStream pIS) throws IOException {
		// The reply can arrive after the user has left this screen, when onBeforeHide has already
		// emptied the lists, so it is dropped unless this window is still current.
		synchronized(RSLMainApp.lock){
			if(ArmoredStrike.currentWindow != this){
				return;
			}
			// Reply layout: a unit count, then for each unit an int followed by its records, then
			// one boolean, then one int per unit when that boolean is true.
			int numUnit = pIS.readInt();
			Log.print("numScores " + numUnit);
			for(int j = 1;j <= numUnit;++j){
				// per-unit value that is read but not used
				pIS.readInt();
				// Item 0 is the summary panel, so unit j (counted from 1) is item j and is given
				// j-1 as its zero-based unit index.
				HighScoreWindow row = (HighScoreWindow)scoreList.getItem(j);
				row.loadRecords(pIS,j-1);
				
			}
			boolean hasPlayerData = pIS.readBoolean();
			for(int j = 1;j <= numUnit;++j){
				// Without player data, every unit page is given 0 as its player record.
				int playerRec = hasPlayerData ? pIS.readInt() : 0;
				HighScoreWindow row = (HighScoreWindow)scoreList.getItem(j);
				row.showPlayerRecord(playerRec, j-1);
			}
			touchUp();
		}
	}

	@Override
	public void createMarkerPath() {
		// Rank panels are numbered 0 to 125 and stacked by PANEL_HEIGHT.
		for(int k = 0;k<126;++k){
			vehicleList.addItem(new RankPanel(k), RankPanel.PANEL_HEIGHT);
		}
		scoreList.addItem(new MatchSummaryWindow("Your Info"), MatchSummaryWindow.PANEL_WIDTH);
		String[] unitNames = ResourceLoader.getStringArray(R.array.unit_names);
		for(int j = 0;j<unitNames.length;++j){
			HighScoreWindow unitScoreWindow = new HighScoreWindow(unitNames[j]);
			scoreList.addItem(unitScoreWindow,HighScoreWindow.ROW_WIDTH);
		}
		// The query is sent only after the pages exist, so that loadScores can find them. Both
		// arrows stay disabled until the reply arrives and calls touchUp.
		initPaint();
		upButton.setEnabled(false);
		downButton.setEnabled(false);
	}



	@Override
	public void onBeforeHide() {
		// After this, createMarkerPath must run again before another loadScores, or getItem will
		// not find the unit pages.
		vehicleList.clearItems();
		scoreList.clearItems();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result;
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
			result = super.onKeyUp(keyCode, event);
			break;
		default:
			result = super.onKeyUp(keyCode,event);
			break;
		}
		return result;
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		if(DeviceConfig.isTestMode()){

		}
		return super.onKeyLongPress(keyCode, event);
	}

	@Override
	public void onDraw(Canvas g, Paint paint) {
		super.onDraw(g, paint);
	}

	
}
