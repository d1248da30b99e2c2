/*
 * Builds a vehicle customisation screen. A wide header label sits beside a row of back and forward
 * buttons around a footer label, above five stacked carousels. The back and forward buttons move
 * selectedIndex, and initPaint activates only the carousel at that index. Slot 0 lists a preview
 * per vehicle type, slot 1 lists a preview per colour tint for the chosen hull, and the rest get
 * blank frames. commitLoadout builds the shared static preview from every slot's selection.
 * isActive animates that preview, and onDraw paints it over the header.
 */
package com.raltavel.armoredStrikeLite;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;

import com.raltavel.RSL.BaseScreen;
import com.raltavel.RSL.DeviceConfig;
import com.raltavel.RSL.GraphicsUtils;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.ResourceLoader;
import com.raltavel.RSL.ui.Border;
import com.raltavel.RSL.ui.CarouselView;
import com.raltavel.RSL.ui.ObjectFrame;
import com.raltavel.RSL.ui.TextLabel;
import com.raltavel.RSL.ui.UIButton;
import com.raltavel.RSL.ui.UIScreen;
import com.raltavel.rslMatchUp.ChatTheme;
import com.raltavel.util.MathUtil;

public class HangarScreen extends UIScreen {
	/**
	 * Static and shared: assigned by commitLoadout, then dereferenced by isActive and onDraw, so
	 * commitLoadout must run before either.
	 */
	static ActorView currentPreview;
	
	public final static int CYCLE_MS = 3000;
	
	/**
	 * commitLoadout reads indexes 0 to 4 with a fixed loop, so this array must hold at least five
	 * carousels.
	 */
	static CarouselView[] slots = new CarouselView[5];	
	TextLabel headerBar;
	TextLabel footerBar;
	UIButton prevButton;
	UIButton nextButton;
	Border titleStyle = new Border(ChatTheme.COLOR_NAVY, 150, 0xff000000, 0xff, 2, 4, 0);
	Border labelStyle = new Border(ChatTheme.COLOR_NAVY, 150, 0xff000000, 0xff, 2, 4, 0);
	/**
	 * Indexes slots and VehicleLoadout.SLOT_NAMES. It is changed only by the two button overrides
	 * below, and initPaint disables each button at its end of the range.
	 */
	int selectedIndex = 0;
	Paint fillPaint = new Paint();
	
	public HangarScreen(int w, int h, BaseScreen parent) {
		super(w, h, parent);
	}

	@Override
	public void onInit() {
		// Width left beside the 200-wide header, for example 800 - 200 = 600 on an 800-wide
		// screen.
		int l = RSLMainApp.SCREEN_WIDTH - 200;
		
		headerBar = new TextLabel(); //header bar box
		headerBar.setBorder(labelStyle);
		headerBar.setWidth(200);
		headerBar.setHeight(RSLMainApp.SCREEN_HEIGHT);
		headerBar.alignTo(null, 5, 0, 0);
		headerBar.setText(ResourceLoader.getString(R.string.bX));
		addUIObject(headerBar);

		prevButton = new UIButton() { //prev btn
			@Override
			public void updateContentBounds() {
				// No bound check here; the only guard is initPaint disabling this button when
				// selectedIndex is 0.
				selectedIndex--;
				initPaint();
			}			
		};
		prevButton.setBorder(ChatTheme.DEFAULT_BUTTON_STYLE);
		prevButton.setBackground(ChatTheme.INVERTED_BUTTON_STYLE);
		prevButton.setWidth(50);
		prevButton.setHeight(50);
		prevButton.alignTo(headerBar.getBounds(), 134, 0, 0);
		prevButton.setText("<-");
		addUIObject(prevButton);
		
		footerBar = new TextLabel(); //footer bar box with the current slot name
		footerBar.setBorder(labelStyle);
		// Leaves room for both buttons in the row: with l = 600 and 50-wide buttons, 600 - 100 =
		// 500.
		footerBar.setWidth(l - (prevButton.getWidth() * 2));
		footerBar.setHeight(prevButton.getHeight());
		footerBar.alignTo(prevButton.getBounds(), 130, 0, 0);
		addUIObject(footerBar);
		
		nextButton = new UIButton() { //next btn
			@Override
			public void updateContentBounds() {
				selectedIndex++;
				initPaint();
			}			
		};
		nextButton.setBorder(ChatTheme.DEFAULT_BUTTON_STYLE);
		nextButton.setBackground(ChatTheme.INVERTED_BUTTON_STYLE);
		nextButton.setText("->");
		nextButton.setWidth(prevButton.getWidth());
		nextButton.setHeight(prevButton.getHeight());
		nextButton.alignTo(footerBar.getBounds(), 134, 0, 0);
		addUIObject(nextButton);
		
		for (int i=0; i<slots.length; i++) {
			slots[i] = new CarouselView(); //slot select box
			slots[i].setBorder(titleStyle);
			slots[i].setBackgroundStyle(ChatTheme.LIST_ITEM_STYLE);
			slots[i].setThumbStyle(ChatTheme.HEADER_STYLE);
			slots[i].setOrientation(1);
			slots[i].setAdjustWidth(false);
			slots[i].setWidth(l);
			slots[i].setHeight(headerBar.getContentBounds().bottom - footerBar.getContentBounds().bottom);
			slots[i].setPerRow(3);
			slots[i].setItemSpacing(5);
			slots[i].alignTo(prevButton.getBounds(), 521, 0, 0);
			slots[i].setPadding(10);
	
			// Slot 0 must be filled before slot 1, because touchUp reads slot 0's selected hull.
			if (i == 0) {
				populateHullSlot();
			} else if (i == 1) {
				touchUp();
			} else {
				// Slots 2 to 4 get a random count of placeholder frames, between 4 and 9.
				int r = GraphicsUtils.randomInRange(4, 9);
				for (int q=0; q<r; q++) slots[i].addItem(new ObjectFrame(), 90);
			}	
			addUIObject(slots[i]);
		}
		
		// Runs only after all five carousels exist, since it reads each one's selection.
		commitLoadout();
	}
	
	public void populateHullSlot() {
		// Rebuilding clears the items, so the prior selection is saved and scrolled back to
		// afterwards.
		int saved = slots[0].getSelectedIndex();
		
		slots[0].clearItems();
		for (int i=0; i<VehicleType.VEHICLE_TYPES.length; i++) //hulls
			slots[0].addItem(new ArmorPreview(new VehicleLoadout(i, 0, 0, 0, 0)), 120);
		
		slots[0].scrollToItem(saved);
	}
	
	public void touchUp() {
		int saved = slots[1].getSelectedIndex();
		
		slots[1].clearItems();
		// Each tint preview uses the hull currently selected in slot 0. That is why initPaint
		// rebuilds this slot whenever slot 1 becomes active.
		for (int i=0; i<VehicleLoadout.COLOR_TINTS.length; i++) //color tints
			slots[1].addItem(new PreviewPanel(new VehicleLoadout(slots[0].getSelectedIndex(), i, 0, 0, 0)), 70);
		
		slots[1].scrollToItem(saved);
	}
	
	public static void commitLoadout() {
		currentPreview = VehicleType.createVehicle(VehicleType.VEHICLE_TYPES[ HangarScreen.slots[0].getSelectedIndex() ]);
		currentPreview.config.loadBitmaps();
		currentPreview.attach(null);
		currentPreview.onFrameChange(-1);
		// Every slot's selected index becomes the animation level of the same number on the
		// preview.
		for (int i=0; i<5; i++) currentPreview.animation.setLevel(i, HangarScreen.slots[i].getSelectedIndex());
	}

	@Override
	public void createMarkerPath() {
		initPaint();
	}
	
	/**
	 * Called after every button step and from createMarkerPath.
	 */
	public void initPaint() {
		for (int i=0; i<slots.length; i++) {
			if (selectedIndex == i) slots[i].activate();
			else slots[i].deactivate();
		}		
		
		if (selectedIndex == 0) prevButton.setEnabled(false);
		else prevButton.setEnabled(true);
		
		if (selectedIndex == (slots.length - 1)) nextButton.setEnabled(false);
		else nextButton.setEnabled(true);
		
		footerBar.setText(ResourceLoader.getString(R.string.bW, VehicleLoadout.SLOT_NAMES[selectedIndex]));
		
		if (selectedIndex == 1) touchUp();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result;

		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				result = super.onKeyUp(keyCode, event);
				break;
	
			default:
				result = super.onKeyUp(keyCode, event);		
		}
		
		return result;
	}	

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		if (DeviceConfig.isTestMode())
		switch (keyCode) { 
			default:
				break;
		}
		
		return super.onKeyLongPress(keyCode, event);
	}
	
	@Override
	public boolean isActive() {
		// Feeds a phase that repeats every CYCLE_MS milliseconds into the interpolation, so the
		// preview frame advances on each isActive poll. The cast applies before the modulo, so the
		// phase can be negative.
		currentPreview.setFrameAndApply(MathUtil.interpolate((int) System.currentTimeMillis() % CYCLE_MS, -CYCLE_MS, 0, 90, 450));
		currentPreview.update();
		return super.isActive();
	}

	@Override
	public void onDraw(Canvas canvas, Paint paint) {
		super.onDraw(canvas, paint);
		
		// Centred horizontally on the header's width, with its top edge about 10 pixels below the
		// hull sprite's height.
		currentPreview.drawAt(canvas, headerBar.getWidth() / 2, currentPreview.hullSprite.getHeight2() + 10, paint, paint);
	}
}
