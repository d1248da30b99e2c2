/*
 * Runs the animated title screen, which has two sliding menus. onStart loads and scales the
 * bitmaps, builds the button rectangles in touchUp, slides the main menu in and seeds bombers;
 * onHide recycles each bitmap and clears the bombers. The main menu and the game menu share
 * menuRects, slideOffsets and slideDelays. slideOut sends the buttons down off screen, and
 * isActive, once the first button has settled there, calls slideIn with the other menu. Taps,
 * D-pad center long presses and the back key all act through selectedIndex and createMarkerPath to
 * open screens or start a game.
 */
package com.raltavel.armoredStrikeLite;

import static com.raltavel.RSL.RSLMainApp.SCREEN_HEIGHT;
import static com.raltavel.RSL.RSLMainApp.SCREEN_WIDTH;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.raltavel.RSL.Align;
import com.raltavel.RSL.AppSettings;
import com.raltavel.RSL.BaseScreen;
import com.raltavel.RSL.BitmapSprite;
import com.raltavel.RSL.CanvasUtils;
import com.raltavel.RSL.DeviceConfig;
import com.raltavel.RSL.EventTracker;
import com.raltavel.RSL.FrameAnimation;
import com.raltavel.RSL.GraphicsUtils;
import com.raltavel.RSL.Messages;
import com.raltavel.RSL.PromotionWindow;
import com.raltavel.RSL.QuestionAlert;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.ResourceLoader;
import com.raltavel.util.Log;
import com.raltavel.util.ArrayUtil;

import java.util.Comparator;
import java.util.Vector;

public class MainTitleWindow extends BaseScreen {
	/**
	 * Once its delay has run out, each button's slide offset moves MENU_SLIDE_STEP * 5 = 25 pixels
	 * toward zero per isActive call.
	 */
	public static final int MENU_SLIDE_STEP = 5;
	public static final int MENU_SLIDE_DELAY = 5;
	
	/**
	 * Half of each bounds the random flash radius, and the full pair is the input range when that
	 * radius is mapped to a sound volume.
	 */
	public static final int FLASH_MIN_FRAMES = 100;
	public static final int FLASH_MAX_FRAMES = 400;
	public static final int FLASH_FADE_STEP = 25;
	
	private static Rect[] sideButtonRects;
	private static Rect facebookRect;
	/**
	 * Hit rectangles rebuilt by touchUp; menuRects also hold each button's target position, which
	 * slideIn and slideOut rewrite.
	 */
	static Rect menuRects[];

    protected static final int ITEM_ONE = 0;
    protected static final int ITEM_TWO = 1;
    protected static final int ITEM_THREE = 2;
    protected static final int ITEM_FOUR = 3;

    protected static final int SLIDE_IN = 0;
    protected static final int SLIDE_OUT = 1;
    protected static final int SLIDE_IDLE = 2;

    /**
     * Shared by both menus; it is -1 after a tap that misses every button, which matches no case
     * in createMarkerPath.
     */
    static int selectedIndex;
    
	
	public static final String[] mainMenuLabels = ResourceLoader.getStringArray(R.array.main_menu);
	public static final String[] menuLabelsAlt = ResourceLoader.getStringArray(R.array.game_menu);
	
	
	/**
	 * Both arrays are sized from mainMenuLabels, so the game menu must not have more labels than
	 * the main menu.
	 */
	protected static int[] slideOffsets = new int[mainMenuLabels.length];
	protected static int[] slideDelays = new int[mainMenuLabels.length];

	BomberComparator bomberComparator;
	CloudComparator cloudComparator;

	public static boolean mainMenuActive = true;

	public static int pressCount = 0;

	Bitmap backgroundBitmap;
	Bitmap titleTopBitmap;
	Bitmap titleBottomBitmap;
	Bitmap menuLeftBitmap;
	Bitmap menuRightBitmap;
	Bitmap menuButtonBitmap;
	Bitmap titleBitmap;
	Bitmap liteBitmap;
	
	Bitmap bomberBitmap;
	Bitmap bomberShiftsBitmap;
	
	int buttonHeight;

	
	int flashX;
	int flashY;
	int flashRadius;
	float screenScale = 1f;
	
	
	/**
	 * Holds Bomber objects only; onDraw spawns new ones only while fewer than five exist and
	 * removes those past the right edge.
	 */
	Vector bombers = new Vector();

	public MainTitleWindow() {
		super();

		bomberComparator = new BomberComparator();
		cloudComparator = new CloudComparator();
	}

	@Override
	public void onStart() {
		// Starts the theme only if it is not already playing, so coming back to the title does not
		// restart it.
		if (!RSLMainApp.themeManager.isPlaying(1)) {
			RSLMainApp.themeManager.play(1, true, 100);
		}

		// Make sure to free memory before loading new title bitmaps.
		System.gc();

	    // If the background is narrower than the screen, it is stretched to both screen
	    // dimensions, and screenScale (for example 480 / 320 = 1.5) is applied to the frame
	    // bitmaps below; the title, lite and bomber bitmaps stay unscaled.
	    backgroundBitmap = ResourceLoader.loadBitmap(R.drawable.bg_canyons);
        if(backgroundBitmap.getWidth()< SCREEN_WIDTH)
        {
        	screenScale = (float)SCREEN_WIDTH/backgroundBitmap.getWidth();
        	Log.log("Scale Factor"+screenScale);
        	Log.log("backgroundBmp "+backgroundBitmap + " "+SCREEN_WIDTH + " " + SCREEN_HEIGHT);
            Bitmap b = Bitmap.createScaledBitmap(backgroundBitmap,SCREEN_WIDTH,SCREEN_HEIGHT,false);
            // The original is recycled only after the scaled copy exists.
            backgroundBitmap.recycle();
            backgroundBitmap = b;
        }
	    
		titleTopBitmap = ResourceLoader.loadScaledBitmap(R.drawable.title_top,screenScale);
		titleBottomBitmap = ResourceLoader.loadScaledBitmap(R.drawable.title_bottom,screenScale);
		menuLeftBitmap = ResourceLoader.loadScaledBitmap(R.drawable.title_menu_left,screenScale);
		menuRightBitmap = ResourceLoader.loadScaledBitmap(R.drawable.title_menu_right,screenScale);
		menuButtonBitmap = ResourceLoader.loadScaledBitmap(R.drawable.title_menu_button,screenScale);
		
		buttonHeight = menuButtonBitmap.getHeight();
		
		titleBitmap = ResourceLoader.loadBitmap(R.drawable.title);
		liteBitmap = ResourceLoader.loadBitmap(R.drawable.lite);
		bomberBitmap = ResourceLoader.loadBitmap(R.drawable.b52);
		bomberShiftsBitmap = ResourceLoader.loadBitmap(R.drawable.b52_shifts);

	    // touchUp needs menuButtonBitmap to be loaded, and slideIn rewrites the rectangles that
	    // touchUp creates, so this order must hold.
	    touchUp();
	    
	    slideIn(true);

		// Bomber constructors read bomberBitmap through ArmoredStrike.mTitleWindow, so the bitmaps
		// must be loaded first; these bombers start anywhere across the width instead of at the
		// left edge.
		for (int i = 0; i < 5; i++) {
			if (GraphicsUtils.randomInRange(0, 1) == 0) {
				bombers.addElement(new Bomber(false));
			}
		}

        
        AchievementManager.postPendingAchievement();
	}

	@Override
	public void onHide() {
		Log.log("Hiding TitleWindow");
		
		// Each bitmap is checked for null, so a hide with no start before it, or a second hide,
		// does not fail.
		if (backgroundBitmap != null) {
			backgroundBitmap.recycle();
			backgroundBitmap = null;
		}
		
		if (titleTopBitmap != null) {
			titleTopBitmap.recycle();
			titleTopBitmap = null;
		}

		if (titleBottomBitmap != null) {
			titleBottomBitmap.recycle();
			titleBottomBitmap = null;
		}

		if (menuLeftBitmap != null) {
			menuLeftBitmap.recycle();
			menuLeftBitmap = null;
		}

		if (menuRightBitmap != null) {
			menuRightBitmap.recycle();
			menuRightBitmap = null;
		}

		if (menuButtonBitmap != null) {
			menuButtonBitmap.recycle();
			menuButtonBitmap = null;
		}

		if (titleBitmap != null) {
			titleBitmap.recycle();
			titleBitmap = null;
		}

		if (liteBitmap != null) {
			liteBitmap.recycle();
			liteBitmap = null;
		}

		if (bomberBitmap != null) {
			bomberBitmap.recycle();
			bomberBitmap = null;
		}

		if (bomberShiftsBitmap != null) {
			bomberShiftsBitmap.recycle();
			bomberShiftsBitmap = null;
		}
		
		bombers.removeAllElements();
	}

	/**
	 * Centers the menu buttons horizontally from y = 130, each one button height plus 6 pixels
	 * below the last. Puts the chip button in the bottom-right corner with a 10 pixel margin.
	 * Stacks one 30 by 30 side button per medal icon file from (10, 30), 35 pixels apart.
	 */
	public void touchUp() {
	    int xOffset = 0;
		int yOffset = 130;

		menuRects = new Rect[mainMenuLabels.length];
		for (int i = 0; i < menuRects.length; i++) {
			menuRects[i] = GraphicsUtils.makeRect(
					xOffset + (SCREEN_WIDTH - menuButtonBitmap.getWidth()) / 2, 
					yOffset, 
					menuButtonBitmap.getWidth(), 
					menuButtonBitmap.getHeight());

			yOffset += menuButtonBitmap.getHeight() + 6;
		}
		
		facebookRect = GraphicsUtils.makeRect(
				SCREEN_WIDTH - GameAssets.chipFrames[0].getWidth() - 10,
				SCREEN_HEIGHT - GameAssets.chipFrames[0].getHeight() - 10,
				GameAssets.chipFrames[0].getWidth() + 10,
				GameAssets.chipFrames[0].getHeight() + 10);

		sideButtonRects = new Rect[GameAssets.MEDAL_ICON_FILES.length];
		
		sideButtonRects[0] = GraphicsUtils.makeRect(
				10,
				30,
				30,
				30);
		for (int i = 1; i < sideButtonRects.length; i++) {
			sideButtonRects[i] = GraphicsUtils.makeRect(
					sideButtonRects[0].left,
					sideButtonRects[0].top + (sideButtonRects[0].height() + 5) * i,
					sideButtonRects[0].width(),
					sideButtonRects[0].height());
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// On the main menu, back asks to quit. On the game menu it slides the buttons out,
				// after which isActive brings the main menu back; it is ignored while the buttons
				// are moving.
				if (mainMenuActive) {
					RSLMainApp.confirmKill();
				}
				else if (!isAnimating()) {
					slideOut();
				}

				return true;

		    case KeyEvent.KEYCODE_DPAD_UP:
		    	// The selection is clamped to the active menu's last index: 3 on the main menu, 2
		    	// on the game menu.
		    	selectedIndex = Math.max(0, selectedIndex - 1);
		    	break;
		    case KeyEvent.KEYCODE_DPAD_DOWN:
		    	if (mainMenuActive) {
		    		selectedIndex = Math.min(3, selectedIndex + 1);
		    	}
		    	else {
		    		selectedIndex = Math.min(2, selectedIndex + 1);
		    	}
		    	
		    	break;
	    }

		return super.onKeyUp(keyCode, event);
	}


	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		switch (keyCode) {
			// A long press on the D-pad center activates the current selection, the same path a
			// tap takes.
			case KeyEvent.KEYCODE_DPAD_CENTER:
				createMarkerPath();
				break;
			}
	        
		// Debug shortcuts, only in test builds.
		if (DeviceConfig.isTestMode()) {
			switch (keyCode) {
				case KeyEvent.KEYCODE_A: {
					AchievementManager.postToFacebook(0, 0);
					
					return true;
				}
				
				case KeyEvent.KEYCODE_D: {
					AchievementManager.postToFacebook(2, 0);

					return true;
				}

				case KeyEvent.KEYCODE_F: {
					AchievementManager.postToFacebook(3, 0);

					return true;
				}

				case KeyEvent.KEYCODE_G: {
					AchievementManager.postToFacebook(4, 0);
	    		
					return true;
				}

				case KeyEvent.KEYCODE_H: {
					AchievementManager.postToFacebook(5, 0);

					return true;
				}

				case KeyEvent.KEYCODE_J: {
					AchievementManager.postToFacebook(6, 0);

					return true;
				}

				case KeyEvent.KEYCODE_K: {
					AchievementManager.postToFacebook(11, 5);

					return true;
				}

				case KeyEvent.KEYCODE_L: {
					AchievementManager.postToFacebook(10, 10);

					return true;
				}

				case KeyEvent.KEYCODE_M: {
					Log.dump();
					
					return true;
				}

				case KeyEvent.KEYCODE_N: {
					AchievementManager.postToFacebook(14, 5);

					return true;
				}

				case KeyEvent.KEYCODE_S: {
					AchievementManager.postToFacebook(1, 0);

					return true;
				}

				case KeyEvent.KEYCODE_T: {
					GameSettings.clearStats();
					Log.log("Stats Cleared\n" + GameSettings.cumulativeStats);
					
					return true;
				}
			}
		}

		return super.onKeyLongPress(keyCode, event);

	}

	@Override
	public boolean onTouch(MotionEvent event) {
		int x, y;
		x = Math.round(event.getX());
		y = Math.round(event.getY());
		int action = event.getAction();

		// Only finger-up events select, using the lift position, so a press that ends on a button
		// activates it.
		if (action == MotionEvent.ACTION_UP) {
            handleTap(x, y, action);
		}
		
		return super.onTouch(event);
	}

    public void handleTap(int x, int y, int action) {
		// Reset first, so a tap outside every rectangle leaves nothing selected. The rectangles
		// ignore slideOffsets, so a tap where a button will settle hits it even while it slides.
		selectedIndex = -1;
		
		for (int i = 0; i < menuRects.length; i++) {
			if (menuRects[i].contains(x, y)) {
		    	selectedIndex = i;
		    	
		    	break;
			}
		}

	    if (selectedIndex >= 0 && action == MotionEvent.ACTION_UP) {
	    	createMarkerPath();
	    }
	}

	public void createMarkerPath() {
		// Main menu: item one slides out to bring in the game menu, and the other items open
		// activities on the UI thread.
		if (mainMenuActive) {
			switch (selectedIndex) {
			case (ITEM_ONE):
				slideOut();
				break;
			case (ITEM_TWO):
				RSLMainApp.app
						.startActivityOnUIThread(new Intent(RSLMainApp.app,
								Preferences.class));
				
				break;
			case (ITEM_THREE):
				RSLMainApp.app
						.startActivityOnUIThread(new Intent(RSLMainApp.app,
								HelpDialog.class));
				
				break;

			case (ITEM_FOUR): {
				RSLMainApp.app
						.startActivityOnUIThread(new Intent(RSLMainApp.app,
								PromotionWindow.class));
				
				break;
			}
			}

		} else {

			// Game menu: the first two items start a local or online game, unless confirmReset has
			// shown the first-game question instead; the third item starts the tutorial.
			switch (selectedIndex) {
			case (ITEM_ONE):
				if (!confirmReset(false)) {
					ArmoredStrike.switchToWindow(ArmoredStrike.mPlayerSetupWindow);
				}

				break;
			case (ITEM_TWO):
				if (!confirmReset(true)) {
					ArmoredStrike.mLobbyWindow.setParent(this);
					ArmoredStrike.switchToWindow(ArmoredStrike.mLobbyWindow);
				}

				break;
			case (ITEM_THREE):
				initPaint();
				break;
			}
		}

	}
	
	/**
	 * Returns true when it has shown the first-game question, which happens only while
	 * AppSettings.firstGamePrompt is set. The flag is cleared and saved at once so the question
	 * appears only once, and a true result makes the caller skip its own window switch.
	 */
	public boolean confirmReset(boolean online) {
		boolean ask = false;
		
		if(AppSettings.firstGamePrompt)
		{
	        QuestionAlert.ask(new GameAnswerAction(1, online),
	    			ResourceLoader.getString(Messages.Prompt.firstGameTitle),
	    			ResourceLoader.getString(Messages.Prompt.firstGameText));
	        AppSettings.firstGamePrompt = false;
	        RSLMainApp.settings.save();
	        ask = true;
		}
		
		return ask;
	}

	/**
	 * Starting the tutorial also counts as having seen the first-game prompt, so that flag is
	 * cleared and saved. The tutorial is set as GameManager.transition before the loading window
	 * starts a new game.
	 */
	public void initPaint() {
		if(AppSettings.firstGamePrompt)
		{
			AppSettings.firstGamePrompt = false;
	        RSLMainApp.settings.save();
		}

		EventTracker.track("New Tutorial");
		
		GameManager.transition = new TutorialScreen();
		ArmoredStrike.mLoadingWindow.setState(GameStartState.newGame);
		ArmoredStrike.switchToWindow(ArmoredStrike.mLoadingWindow);
	}
	
	@Override
	public void onDraw(Canvas g, Paint p) {
		Align.drawAlignedBitmap(g, backgroundBitmap, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 8, 0, 0, p);

		// Spawns new bombers at the left edge, but only while fewer than five exist.
		if (bombers.size() < 5) {
			if (GraphicsUtils.randomInRange(0, 50) == 0) {
				bombers.addElement(new Bomber(true));
			}
		}

		// Sorting by scale on every frame makes the draw order follow bomber size.
		ArrayUtil.sort(bombers, bomberComparator);
		for (int i = 0; i < bombers.size(); i++) {
			Bomber bomber = (Bomber)bombers.elementAt(i);
			if (bomber.move()) {
				bomber.draw(g, p);
			}
			else {
				// Removing element i shifts the rest down, so i steps back to avoid skipping the
				// next bomber.
				bombers.remove(i);
				i--;
			}
		}
		
	    // Now and then plays one of five randomly chosen ambient sound calls.
	    if (GraphicsUtils.randomInRange(0, 70) == 0) {
    		switch (GraphicsUtils.randomInRange(0, 4)) {
    			case 0: Analytics.play(29, 0, 10, 1.0f); break;
    			case 1: Analytics.play(29, 0, 10, 1.5f); break;
    			case 2: Analytics.play(29, 0, 10, 2.0f); break;
    			case 3: Analytics.play(30, 0, 10); break;
    			case 4: Analytics.play(31, 0, GraphicsUtils.randomInRange(80, 100)); break;
    		}

	    }

		// Start a new flash from the bottom edge now and then.
		if (flashRadius == 0) {
			// A new flash is centered on the bottom edge with a radius between 50 and 200, and its
			// sound volume maps that radius from the 100 to 400 range onto 20 to 80.
			if (GraphicsUtils.randomInRange(0, 50) == 0) {
				flashX = GraphicsUtils.randomInRange(0, SCREEN_WIDTH);
				flashY = SCREEN_HEIGHT;
				flashRadius = GraphicsUtils.randomInRange(FLASH_MIN_FRAMES / 2,
						FLASH_MAX_FRAMES / 2);

				Analytics.play(3,
						0,
						GraphicsUtils.interpolate(
								flashRadius,
								FLASH_MIN_FRAMES,
								FLASH_MAX_FRAMES,
								20,
								80));
			}
		}

		if (flashRadius > 0) {
			p.setColor(Color.WHITE);
			p.setAlpha(100);
			// Concentric flash rings
			for (int i = 0; i < flashRadius / FLASH_FADE_STEP; i++) {
				// With flashRadius 120 this draws squares of half-width 120, 95, 70 and 45 (120 /
				// 25 = 4 rings), and the radius then drops to 95 for the next frame. Below 25 no
				// rings are drawn and the radius goes to 0, ready for a new flash.
				int curRadius = flashRadius - i * FLASH_FADE_STEP;
				CanvasUtils.drawRect(g, p, 
						flashX - curRadius, 
						flashY - curRadius, 
						flashX + curRadius, 
						flashY + curRadius);
			}

			flashRadius = Math.max(0, flashRadius - FLASH_FADE_STEP);
			
			
			// Restores full opacity for the drawing that follows.
			p.setAlpha(255);
		}

		// Unless the better-performance preference is set, dims everything drawn so far; the menu
		// and title, drawn after this, are not dimmed.
		if (!Preferences.betterPerformance) {
			p.setColor(Color.BLACK);
			p.setAlpha(150);
			CanvasUtils.fillRect(g, p, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
			p.setAlpha(255);
		}

		// The side panels span the menu column from the bottom of the title top to the top of the
		// title bottom, aligned to the first button's left and right edges.
		Align.drawAlignedBitmap(g, menuLeftBitmap, 
				menuRects[0].left,
				titleTopBitmap.getHeight(),
				menuRects[0].right,
				SCREEN_HEIGHT - titleBottomBitmap.getHeight(),
				9, 
				6, 
				0,
				p);
		
		Align.drawAlignedBitmap(g, menuRightBitmap, 
				menuRects[0].left,
				titleTopBitmap.getHeight(),
				menuRects[0].right,
				SCREEN_HEIGHT - titleBottomBitmap.getHeight(),
				10, 
				-6, 
				0,
				p);

		// The menu items sit above the panels and beneath the title bitmaps drawn next.
		drawMenuItems(g, p);
      
		Align.drawAlignedBitmap(g, titleTopBitmap, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 4, 0, 0, p);
		Align.drawAlignedBitmap(g, titleBottomBitmap, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 8, 0, 0, p);
		
		Align.drawAlignedBitmap(g, titleBitmap, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 4, 0, 13, p);
		
		if (RSLMainApp.app.isLiteVersion())	{
			Align.drawAlignedBitmap(g, liteBitmap, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 5, 2, 2, p);		
			Align.drawAlignedBitmap(g, liteBitmap, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 6, -2, 2, p);		
		}
		
	}
	

	/**
	 * Draws chip frame 0 when connected and frame 1 otherwise, 5 pixels in from the bottom-right
	 * corner.
	 */
	public void drawFacebookButton(Canvas g, Paint p) {
		if(ArmoredStrike.facebook.isConnected())
        {
            g.drawBitmap(GameAssets.chipFrames[0],(SCREEN_WIDTH-GameAssets.chipFrames[0].getWidth()-5),(SCREEN_HEIGHT-GameAssets.chipFrames[0].getHeight()-5),p);
        }
        else
        {
            g.drawBitmap(GameAssets.chipFrames[1],(SCREEN_WIDTH-GameAssets.chipFrames[1].getWidth()-5),(SCREEN_HEIGHT-GameAssets.chipFrames[1].getHeight()-5),p);
        }
	}

	/**
	 * Moves the slide animation one step per call and always returns true.
	 */
	@Override
	public boolean isActive() {
		
		for (int i = 0; i < slideDelays.length; i++) {
			// Once the first button has settled below the screen, bring in the other menu.
			if (i == 0 && slideOffsets[i] == 0 && menuRects[i].top == (getBottomOffset() + 130)) {
				// menuRects[0].top equals SCREEN_HEIGHT only after slideOut, and slideIn resets it
				// to 130, so the menus swap only once per slide-out; button 0's delay is not
				// counted down on that call.
				slideIn(!mainMenuActive);
			}
			else {
				// After its delay, each offset moves 25 pixels toward zero from either side
				// without passing it; with SCREEN_HEIGHT 480, an offset of 350 takes 14 steps.
				if (--slideDelays[i] < 0) {
					if (slideOffsets[i] > 0) {
						slideOffsets[i] = Math.max(0, slideOffsets[i] - MENU_SLIDE_STEP * 5);
					}
	
					if (slideOffsets[i] < 0) {
						slideOffsets[i] = Math.min(0, slideOffsets[i] + MENU_SLIDE_STEP * 5);
					}
				}
			}
		}
		
		return true;
	}

    /**
     * The distance from the menu's top row at y = 130 to the bottom edge, used as the slide
     * distance.
     */
    public int getBottomOffset() {
    	return SCREEN_HEIGHT - 130;
    }
    
    /**
     * True while any button is still away from its resting position.
     */
    public boolean isAnimating() {
		for (int i = 0; i < slideOffsets.length; i++) {
			if (slideOffsets[i] != 0) {
				return true;
			}
		}

		return false;
    }
    


    /**
     * Moves each rectangle down by the slide distance but starts its offset at minus that
     * distance, so each button is first drawn where it was and then slides down. Delays run in
     * reverse, 3 frames apart, so the last button leaves first.
     */
    public void slideOut() {
		for (int i = 0; i < menuRects.length; i++) {
			menuRects[i].top += getBottomOffset();
			menuRects[i].bottom = menuRects[i].top + buttonHeight;
			slideOffsets[i] = -getBottomOffset();
			slideDelays[i] = (menuRects.length - i) * 3;
		}
		

		Analytics.play(33);
    }
    
    /**
     * Puts the rectangles back at their resting rows and starts each offset one slide distance
     * below, delayed 3 frames per index so the top button arrives first. The flag picks which menu
     * the buttons show, and choosing the main menu resets the selection to its first item.
     */
    public void slideIn(boolean hideCellButton) {
		for (int i = 0; i < menuRects.length; i++) {
			menuRects[i].top = i * (menuButtonBitmap.getHeight() + 6) + 130;
			menuRects[i].bottom = menuRects[i].top + menuButtonBitmap.getHeight();
			slideOffsets[i] = getBottomOffset();
			slideDelays[i] = i * 3;
		}

		mainMenuActive = hideCellButton;
		
		if (mainMenuActive) {
			selectedIndex = 0;
		}

		Analytics.play(32);
    }
    
    
    /**
     * Each button is drawn at its rectangle plus its slide offset, with the selected label in
     * white and the rest in grey; the menu font is applied to the paint again for every item.
     */
    public void drawMenuItems(Canvas g, Paint p) {
    	String[] labels;
    	
    	if (mainMenuActive) {
    			labels = mainMenuLabels;
    	}
    	else {
			labels = menuLabelsAlt;
    	}
    	
		for (int i = 0; i < labels.length; i++) {
			g.drawBitmap(menuButtonBitmap, menuRects[i].left, menuRects[i].top + slideOffsets[i], p);
			
			UiLayout.menuFont.applyTo(p);

			Align.drawAlignedText(g, labels[i],
					selectedIndex == i ? Color.WHITE : Color.rgb(100, 100, 100),
					Color.BLACK,
					menuRects[i].left,
					menuRects[i].top + slideOffsets[i],
					menuRects[i].right,
					menuRects[i].bottom + slideOffsets[i],
					0, 0, 0, p);
		}
	}


	
	/**
	 * A scaled sprite that lowers from the top edge to a random spot in the lower half, waits,
	 * then moves back up, and is done once it is fully above the screen.
	 */
	class Cloud {
		public static final int STATE_RISING = 0;
		public static final int STATE_PAUSED = 1;
		public static final int STATE_FALLING = 2;
		public static final int STATE_DONE = 2;
		
		float scale;
		float invScale;
		
		int x;
		int y;
		int spriteWidth;
		int spriteHeight;
		int offsetY;
		
		
		int pauseFrames;
		int state = STATE_RISING;
		
		FrameAnimation sprite;	
		
		public static final int MAX_LIFETIME = 5000;

		public Cloud() {
			scale = (float)GraphicsUtils.randomDouble(0.25, 1.0);
			invScale = 1 / scale;
			
	    	sprite = new BitmapSprite(GameAssets.mechFrames, null, 7, true);
	    	spriteWidth = (int)(sprite.getWidth2() * scale);
	    	spriteHeight = (int)(sprite.getHeight2() * scale);
	    	
			x = GraphicsUtils.randomInRange(0, SCREEN_WIDTH - spriteWidth);
			y = GraphicsUtils.randomInRange(SCREEN_HEIGHT / 2, SCREEN_HEIGHT - spriteHeight);
			offsetY = -y;
		}
		
		public boolean update() {
			if (state == STATE_RISING) {
				// Integer division makes the offset reach zero: -300 becomes -250, then -208, then
				// -173 and so on, and -1 * 5 / 6 truncates to 0.
				offsetY = offsetY * 5 / 6;
				
				if (offsetY == 0) {
					state = STATE_PAUSED;
					// The sprite waits 25 to 75 frames before moving up.
					pauseFrames = GraphicsUtils.randomInRange(25, 75);
				}
			}
			else if (state == STATE_PAUSED) {
				pauseFrames--;

				if (pauseFrames <= 0) {
					state = STATE_FALLING;
				}
			}
			else if (state == STATE_FALLING) {
				sprite.advance();
				y += -2;
				
				if (y + spriteHeight < 0) {
					return false;
				}
			}

			return true;
		}

		public void draw(Canvas g, Paint p) {
			g.save();
			// The canvas is scaled, so x is multiplied by invScale to land at the intended screen
			// position.
			g.scale(scale, scale);
			sprite.drawAt(g, (int)(x * invScale), y + offsetY, p);

			// Dark outline lines either side of a white centre line hanging from the top.
			p.setColor(Color.BLACK);
			p.setAlpha(128);
			// Two half-transparent black lines one pixel either side frame a white line from the
			// top of the screen down to the sprite.
			g.drawLine(invScale * (x + spriteWidth / 2 - 1), 0, invScale * (x + spriteWidth / 2 - 1), y + offsetY, p);
			g.drawLine(invScale * (x + spriteWidth / 2 + 1), 0, invScale * (x + spriteWidth / 2 + 1), y + offsetY, p);
			p.setColor(Color.WHITE);
			p.setAlpha(255);
			g.drawLine(invScale * (x + spriteWidth / 2), 0, invScale * (x + spriteWidth / 2), y + offsetY, p);
			
			g.restore();
		}
	}
	
	class CloudComparator implements Comparator {
		@Override
		public int compare(Object o1, Object o2) {
			return GraphicsUtils.compare(((Cloud)o1).scale, ((Cloud)o2).scale);
		}
	}
	
	/**
	 * Position is kept in thousandths of a pixel in xFixed and yFixed, and x and y are whole-pixel
	 * copies of them.
	 */
	class Bomber {
		public static final int MAX_SCALE_FRAMES = 5000;
		
		float scale;
		float invScale;
		int x;
		int y;
		int xFixed;
		int yFixed;
		int speedX;
		int speedY;
		int width;
		int height;
		int imageIndex;
		
		public Bomber(boolean left) {
			// A scale from 0.1 to 1.0 sets both size and speed, so smaller bombers move more
			// slowly.
			scale = (float)GraphicsUtils.randomDouble(0.1f, 1.0);
			invScale = 1 / scale;
			width = (int)(ArmoredStrike.mTitleWindow.bomberBitmap.getWidth() * scale);
			height = (int)(ArmoredStrike.mTitleWindow.bomberBitmap.getHeight() * scale);
			
			if (left) {
				x = 0 - width;
			}
			else {
				x = GraphicsUtils.randomInRange(0 - width, SCREEN_WIDTH);
			}
			
			y = GraphicsUtils.randomInRange(titleTopBitmap.getHeight(), SCREEN_HEIGHT * 2 / 3);
			xFixed = x * 1000;
			yFixed = y * 1000;
			// Speed is in thousandths of a pixel per frame: scale 0.5 gives 2500 plus or minus up
			// to 1000, about 1.5 to 3.5 pixels a frame.
			speedX = (int)(MAX_SCALE_FRAMES * scale) + GraphicsUtils.randomInRange(-1000, 1000);
			speedY = 0;
			imageIndex = GraphicsUtils.randomInRange(0, GameAssets.COLOR_MATRICES.length - 1);
		}
		
		public boolean move() {
			xFixed += speedX;
			yFixed += speedY;
			x = xFixed / 1000;
			y = yFixed / 1000;
			
			// False once the bomber is past the right edge, which tells onDraw to remove it.
			return x <= SCREEN_WIDTH;
		}
		
		public void draw(Canvas g, Paint p) {
			g.save();
			g.scale(scale, scale);
			
				
			// Both layers are drawn at the same spot on the scaled canvas, and x times invScale
			// undoes the scale horizontally.
			g.drawBitmap(ArmoredStrike.mTitleWindow.bomberBitmap, x * invScale, y, p);
			
			g.drawBitmap(ArmoredStrike.mTitleWindow.bomberShiftsBitmap, x * invScale, y, p);
			
			g.restore();
		}
	}
	
	/**
	 * Orders bombers by scale for the sort in onDraw.
	 */
	class BomberComparator implements Comparator {
		@Override
		public int compare(Object o1, Object o2) {
			return GraphicsUtils.compare(((Bomber)o1).scale, ((Bomber)o2).scale);
		}
	}
}
