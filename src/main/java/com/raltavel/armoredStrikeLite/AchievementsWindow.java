/*
 * Builds a three-tab achievement screen. onInit creates one scrolling list per tab and files a
 * RequestPanel for every achievement into the list chosen by its record's difficulty. It then
 * stacks a summary header, an optional ad, column headings, a back button and three tab buttons
 * around the lists. Tab buttons call selectTab, which activates exactly one list and rewrites the
 * summary; initPaint finds that active list, and key handling and createMarkerPath depend on it.
 * touchUp, setHighlight and refreshAchievement push changes into the panels, the last through the
 * record-to-panel map.
 */
package com.raltavel.armoredStrikeLite;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.KeyEvent;

import com.raltavel.RSL.BaseScreen;
import com.raltavel.RSL.Palette;
import com.raltavel.RSL.ResourceLoader;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.TextStyle;
import com.raltavel.RSL.DeviceConfig;
import com.raltavel.RSL.ui.Border;
import com.raltavel.RSL.ui.CarouselView;
import com.raltavel.RSL.ui.RSLAdView;
import com.raltavel.RSL.ui.TextLabel;
import com.raltavel.RSL.ui.UIButton;
import com.raltavel.RSL.ui.UIScreen;
import com.raltavel.util.Log;
import com.raltavel.rslMatchUp.ChatWindow;

import java.util.HashMap;

public class AchievementsWindow extends UIScreen{
	
	public static final double margin = 5.0;
	public static final double fullScale = 1.0;
	public static final double smallScale = 0.1;
	public static final double eighthScale = 0.125;
	public static final double topScale = 0.13;
	
	public static final int TAB_FIRST = 0;
	public static final int TAB_SECOND = 1;
	public static final int TAB_THIRD = 2;
	public static final int TAB_FOURTH = 3;
	
	public static final TextStyle titleFont = new TextStyle(Typeface.SANS_SERIF, Typeface.BOLD, 36);
	
	RSLAdView adView;
	Border buttonNormal = new Border(0xFFFFFFFF, 150, 0xFF000000, 0xFF, 2, 4, 8);
	Border buttonPressed = new Border(Palette.COLOR_DARK_BLUE, 150, 0xFF000000, 0xFF, 2, 4, 8);
	Border descriptionStyle = new Border(Palette.COLOR_DARK_BLUE, 150, 0xFF000000, 0xFF, 2, 0, 0);
	Border statusStyle = new Border(Palette.COLOR_DARK_BLUE, 150, 0xFF000000, 0xFF, 2, 0, 1);
	Border headerStyle = new Border(Palette.COLOR_DEEP_BLUE, 185, 0xFF000000, 0xFF, 2, 4, 2);
	Border tabStyle = new Border(Palette.COLOR_DARK_BLUE, 150, 0xFF000000, 0xFF, 2, 4, 10);
	
	TextLabel descriptionLabel;
	TextLabel statusLabel;
	UIButton backButton;
	TextLabel summaryLabel;
	
	/**
	 * Indexes 0 to 2 of both arrays are the tabs, one slot per tab, addressed by TAB_FIRST to
	 * TAB_THIRD.
	 */
	CarouselView tabLists[] = new CarouselView[3];
	UIButton[] tabButtons = new UIButton[3];

	// This maps each achievement's record to the panel that displays its information
	private HashMap<StageRecord, RequestPanel> achievementViews = new HashMap<StageRecord, RequestPanel>();
	
	public AchievementsWindow(int width, int height, BaseScreen parent){
		super(width, height, parent);
	}
	
	@Override
	public void onInit(){
		// Heights are fractions of the screen height truncated to int; at 800 pixels top is 104,
		// small is 80 and eighth is 100.
		int topHeight = (int)(RSLMainApp.SCREEN_HEIGHT * topScale);
		int smallHeight = (int)(RSLMainApp.SCREEN_HEIGHT * smallScale);
		int eighthHeight = (int)(RSLMainApp.SCREEN_HEIGHT * eighthScale);
		
		for (int i=0; i<tabLists.length; i++)
		{
			tabLists[i] = new CarouselView();
			tabLists[i].setBorder(tabStyle);
			tabLists[i].setBackgroundStyle(Palette.STYLE_PANEL);
			tabLists[i].setThumbStyle(Palette.STYLE_PANEL_LIGHT);
			tabLists[i].setOrientation(1);
			tabLists[i].setAdjustWidth(false);
			tabLists[i].setWidth((int)(RSLMainApp.SCREEN_WIDTH * fullScale));
			// List height is what remains after the ad strip (only when ads are wanted), the
			// summary header, the column headings, the button row and the margin; at 800 pixels
			// with no ads that is 800-100-80-104-5 = 511.
			tabLists[i].setHeight((int)(RSLMainApp.SCREEN_HEIGHT -
					(RSLMainApp.app.wantsAds() ? RSLAdView.getAdHeight() : 0) -
					eighthHeight - smallHeight - topHeight - margin));
			tabLists[i].alignTo(null, 9, 0, -(RSLMainApp.app.wantsAds() ? RSLAdView.getAdHeight() : 0) - eighthHeight);
			tabLists[i].setPadding(10);
			
			addUIObject(tabLists[i]);
		}
		
		
		// A record's difficulty picks its tab, so it must lie in 0 to 2; each panel is as wide as
		// the list content minus padding and uses the list's item spacing.
		for (Achievement ach: Achievement.values())
		{
			StageRecord achievementData = ArmoredStrike.achievementManager.getInfo(ach);
			
			RequestPanel dataView = new RequestPanel(achievementData,
					tabLists[achievementData.difficulty].getContentWidth() - tabLists[achievementData.difficulty].getPadding(),
					tabLists[achievementData.difficulty].getItemSpacing());
			tabLists[achievementData.difficulty].addItem(dataView, dataView.getContentHeight());

			// Kept so refreshAchievement can reach one panel without scanning the lists.
			achievementViews.put(achievementData, dataView);
		}
		
		summaryLabel = new TextLabel();
		summaryLabel.setBorder(headerStyle);
		summaryLabel.setWidth(tabLists[TAB_FIRST].getWidth());
		summaryLabel.setHeight(eighthHeight);
		summaryLabel.alignTo(tabLists[TAB_FIRST].getBounds(), 521, 0, 0);
		addUIObject(summaryLabel);
		
		if (RSLMainApp.app.wantsAds())
		{
			adView = new RSLAdView(RSLMainApp.app);
			adView.setWidth(tabLists[TAB_FIRST].getWidth());
			adView.setPosition(0, summaryLabel.getBounds().bottom);
			addView(adView);
		}
		
		descriptionLabel = new TextLabel();
		descriptionLabel.setBorder(descriptionStyle);
		// The description heading takes three quarters of the list's inner width, and the status
		// heading gets the width that lies to its right.
		descriptionLabel.setWidth((int)((tabLists[TAB_FIRST].getWidth() - tabLists[TAB_FIRST].getPadding()) * 0.75f));
		descriptionLabel.setHeight(smallHeight);
		descriptionLabel.alignTo(tabLists[TAB_FIRST].getBounds(), 261, 0, 0);
		descriptionLabel.setText(ResourceLoader.getString(R.string.dK, "Description"));
		addUIObject(descriptionLabel);
		
		statusLabel = new TextLabel();
		statusLabel.setBorder(statusStyle);
		statusLabel.setWidth(tabLists[TAB_FIRST].getWidth() - descriptionLabel.getBounds().right);
		statusLabel.setHeight(smallHeight);
		statusLabel.alignTo(descriptionLabel.getBounds(), 134, 0, 0);
		statusLabel.setText(ResourceLoader.getString(R.string.dK, "Status"));
		addUIObject(statusLabel);
		
		// The updateContentBounds override is this button's action: it switches to the parent
		// screen.
		backButton = new UIButton()
		{
			@Override
			public void updateContentBounds()
			{
				RSLMainApp.switchToWindow(AchievementsWindow.this.getParent());
			}
		};
		backButton.setBorder(buttonNormal);
		backButton.setBackground(buttonPressed);
		backButton.setHeight((int)(RSLMainApp.SCREEN_HEIGHT * topScale));
		backButton.setImage(ChatWindow.sendButtonIcon, 1);
		backButton.alignTo(statusLabel.getBounds(), 262, 0, 0);
		addUIObject(backButton);
		
		UIButton lastButton = backButton;
		
		// Tab buttons are laid out right to left, each aligned against the one placed before it,
		// starting from the back button.
		for (int i=tabButtons.length-1; i>=0; i--)
		{
			final int tabIndex = i;
			tabButtons[i] = new UIButton()
			{
				@Override
				public void updateContentBounds()
				{
					selectTab(tabIndex);
				}
				
				@Override
				public boolean isPressed()
				{
					// Also reports pressed while its list is active, so the selected tab stays
					// drawn as pressed.
					return (super.isPressed() || tabLists[tabIndex].isActive());
				}
			};
			tabButtons[i].setBorder(buttonNormal);
			tabButtons[i].setBackground(buttonPressed);
			
			if (i>0)
			{
				// Tabs 2 and 1 each take a third of the width beside the back button, and tab 0 is
				// as wide as tab 1's left edge; with a 480 list and a 120 back button, tabs 2 and
				// 1 get 120 each.
				tabButtons[i].setWidth((tabLists[TAB_FIRST].getWidth() - backButton.getWidth()) / 3);
			}
			else
			{
				tabButtons[i].setWidth(lastButton.getBounds().left);
			}
			tabButtons[i].setHeight(lastButton.getHeight());
			tabButtons[i].alignTo(lastButton.getBounds(), 69, 0, 0);
			tabButtons[i].setText(ResourceLoader.getStringArray(R.array.a)[i]);
			tabButtons[i].setPressedColor(Color.WHITE);
			addUIObject(tabButtons[i]);
			lastButton = tabButtons[i];
		}
		
		// Selecting the first tab here leaves one list active, which initPaint and onKeyUp rely
		// on.
		tabButtons[TAB_FIRST].updateContentBounds();
	}
	
	@Override
	public void createMarkerPath(){
		// Re-selects the current tab to rebuild the summary text, then refreshes every panel's
		// text.
		tabButtons[initPaint()].updateContentBounds();
		touchUp();
	}
	
	/**
	 * Sets the requesting flag on every panel of all three lists; the casts hold because onInit
	 * adds only RequestPanel items.
	 */
	public void setHighlight(boolean highlight)
	{
		for (int j = 0; j < tabLists.length; j++)
		{
			for (int i=0; i<tabLists[j].getCount(); i++)
			{
				((RequestPanel)(tabLists[j].getItem(i))).requesting = highlight;
			}
		}
	}
	
	/**
	 * Refreshes the info text of every panel in all lists.
	 */
	public void touchUp()
	{
		for (int j = 0; j < tabLists.length; j++)
		{
			for (int i=0; i<tabLists[j].getCount(); i++)
			{
				((RequestPanel)(tabLists[j].getItem(i))).updateInfoText();
			}
		}
	}
	
	public void selectTab(int index)
	{
		for (int i=0; i<tabLists.length; i++)
		{
			if (index == i)
			{
				tabLists[i].activate();
				
				// The summary is R.string.dL filled with the literal 25,
				// AchievementManager.verifyIntegrity for this tab, and the tab's name from
				// R.array.a.
				summaryLabel.setText(ResourceLoader.getString(R.string.dL,
						25 + "",
						AchievementManager.verifyIntegrity(i) + "",
						ResourceLoader.getStringArray(R.array.a)[i]));
			}
			else
			{
				tabLists[i].deactivate();
			}
		}
	}
	
	/**
	 * Returns the index of the first active list, or logs and returns -1 when none is active.
	 */
	public int initPaint()
	{
		for (int i=0; i<3; i++)
		{
			if (tabLists[i].isActive())
				return i;
		}
		
		Log.log("ERROR - AchievementsWindow:getCurrentTabIndex() - Should not be here!");
		return -1;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		// D-pad up and down move the active list one item from its current selection; every key
		// still goes on to the superclass.
		final CarouselView activeList = tabLists[initPaint()];
		
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			return super.onKeyUp(keyCode, event);

		case KeyEvent.KEYCODE_DPAD_UP:
			activeList.scrollToItem(activeList.getSelectedIndex() - 1);
			break;
			
		case KeyEvent.KEYCODE_DPAD_DOWN:
			activeList.scrollToItem(activeList.getSelectedIndex() + 1);
			break;
		}
		
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		// Test-mode hook; currently does nothing
		if (DeviceConfig.isTestMode()) {
		}
		return super.onKeyLongPress(keyCode, event);
	}
	
	@Override
	public void onDraw(Canvas canvas, Paint paint)
	{
		super.onDraw(canvas, paint);
		// Leaves the paint fully opaque, whatever alpha the superclass draw set on it.
		paint.setAlpha(255);
	}

	/**
	 * Refreshes the panel mapped to this record; records with no panel are ignored.
	 */
	public void refreshAchievement(StageRecord key) {
		RequestPanel dataView = achievementViews.get(key);
		
		if (dataView != null) {
			dataView.updateInfoText();
		}
	}
}
