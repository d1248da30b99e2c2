/*
 * Builds a sliding heads-up panel for the current unit and lays out a row of gauge and label
 * rectangles left to right in the constructor, publishing them through static fields. The
 * constructor also places the arrow icons inside those rectangles and covers six of the gauges
 * with touch regions that report back to this object. During the game's idle state, the region
 * callback starts and stops movement, power and angle changes on the target unit. The setters
 * refill reused text builders for the readouts, and drawContent paints boxes, the fuel bar,
 * bevels, captions and arrows. While the target has free shots left, drawing hides the angle and
 * power controls and the callback ignores them. Set target through setPlayer, showFor or slideIn
 * before drawing or loading colors, because both dereference it.
 */
package com.raltavel.armoredStrikeLite;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.raltavel.RSL.Align;
import com.raltavel.RSL.CanvasUtils;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.ResourceLoader;
import com.raltavel.RSL.TextStyle;
import com.raltavel.RSL.TouchRegion;
import com.raltavel.RSL.TouchRegion.PressListener;
import com.raltavel.RSL.TouchRegion.ReleaseListener;
import com.raltavel.RSL.TouchRegion.TouchAction;
import com.raltavel.RSL.TouchRegion.TouchListener;
import com.raltavel.RSL.GraphicsUtils;
import com.raltavel.RSL.ui.TextLabel2;
import com.raltavel.util.Log;
import com.raltavel.util.TextBuilder;

class InfoHud extends SlidingWidget implements PressListener, ReleaseListener,
        TouchListener {
    /**
     * Wind indicator, rebuilt on each updateWindArrow call and drawn only while the target has no
     * free shots left.
     */
    Path windArrowPath = new Path();
    
    /**
     * Arrow icons built by layoutPaths, named by their shape; the rects they are drawn in are
     * listed there.
     */
    Path leftTurretPath = new Path();
    Path rightTurretPath = new Path();
    Path leftPitchPath = new Path();
    Path rightPitchPath = new Path();
    Path rightArrowPath = new Path();
    Path leftArrowPath = new Path();
    
    /**
     * Readout buffers, cleared and refilled on each update and then handed to their labels.
     */
    public TextBuilder gravityText = new TextBuilder(12);
    public TextBuilder moneyText = new TextBuilder(10);
    public TextBuilder angleText = new TextBuilder(5);
    public TextBuilder rangeText = new TextBuilder(5);
    /**
     * True after slideIn has moved the panel down and false after slideOut; setPlayer and hide use
     * it to undo that shift first.
     */
    private boolean hidden = false;
    public static final int ICON_SIZE = 26;
    public static final int ICON_GAP = 18;
	/**
	 * Written by each InfoHud constructor and shared statically, so a second instance replaces the
	 * first one's layout.
	 */
	public static Rect leftGaugeRect;
	public static Rect leftLabelRect;
	public static Rect speedRect;
	public static Rect rightLabelRect;
	public static Rect leftTurretRect;
	public static Rect leftPitchRect;
	public static Rect rightTurretRect;
	public static Rect rightPitchRect;
	public static Rect rightGaugeRect;
	public static Rect gravityRect;
	public static Rect moneyRect;
	public static Rect windRect;
	public static Rect windRightRect;
	public static Rect rangeRect;
	public static Rect panelRect;

    TextLabel2 gravityLabel;
    TextLabel2 moneyLabel;
    TextLabel2 angleLabel;
    TextLabel2 rangeLabel;
    /**
     * Resolved once when the class loads, so string resources must be available by then.
     */
    private static final String gravityCaption = ResourceLoader.getString(R.string.gravity_caption);
    private static final String leftCaption = ResourceLoader.getString(R.string.left_caption);
    private static final String rightCaption = ResourceLoader.getString(R.string.right_caption);
    private static final String moneyCaption = ResourceLoader.getString(R.string.money_caption);
    private static final String speedCaption = ResourceLoader.getString(R.string.speed_caption);

	/**
	 * Unit whose money, fuel and free shots drive the drawing and whose controls the buttons
	 * change; drawContent and loadColors need it non-null.
	 */
	public Unit target;
    
    private TouchRegion angleDownButton;
    private TouchRegion angleUpButton;
    private TouchRegion powerDownButton;
    private TouchRegion powerUpButton;

	private TouchRegion moveLeftButton;
	private TouchRegion moveRightButton;

	/**
	 * All six button regions in creation order; the MotionEvent onTouch walks them in this order.
	 */
	private TouchRegion[] controls;

	int leftCaptionX, leftCaptionY, rightCaptionX, rightCaptionY;
	int moneyCaptionX, moneyCaptionY;

	int speedCaptionX; int speedCaptionY;

	public InfoHud() {
		super(1);
		
		// A gauge is the icon plus padding on both sides, e.g. 26 + 2*4 = 34 if framePadding is 4.
		final int gaugeWidth = ICON_SIZE + UiLayout.framePadding * 2;
		final int gaugeHeight = ICON_SIZE + UiLayout.framePadding * 2;
		
		// Uses the widest of the sample values and the three captions so that all three label
		// boxes share one width and none clips its text.
		final int captionWidth = Math.max(
				Math.max(
				Math.max(
					Math.max(
						UiLayout.valueStyle.measure((CharSequence) "-XXX\u00B0"),
				        UiLayout.valueStyle.measure((CharSequence) "XXX")),
				    UiLayout.labelStyle.measure((CharSequence) leftCaption)),
				    UiLayout.labelStyle.measure((CharSequence) rightCaption)),
				    UiLayout.labelStyle.measure((CharSequence) speedCaption)
				);
		
		
        final int labelWidth = captionWidth + UiLayout.textPadding * 2;
		// Each rect below is placed relative to the one before it, so this chain must keep its
		// order: left gauge, left label, left turret, left pitch, right label, right pitch, right
		// turret, speed, right gauge. The spacing after the two turret rects is margin and
		// elsewhere gap.
		leftGaugeRect = GraphicsUtils.makeRect(UiLayout.margin, UiLayout.topInset, gaugeWidth, gaugeHeight);
		leftLabelRect = Align.alignRect(leftGaugeRect,
				                  labelWidth, UiLayout.valueStyle.getLineHeight(),
				                  138, UiLayout.gap, 0);
		leftTurretRect = Align.alignRect(leftLabelRect, gaugeWidth, gaugeHeight, 138, UiLayout.gap, 0);
		leftPitchRect = Align.alignRect(leftTurretRect, gaugeWidth, gaugeHeight, 138, UiLayout.margin, 0);
		rightLabelRect  = Align.alignRect(leftPitchRect, labelWidth, UiLayout.valueStyle.getLineHeight(), 138, UiLayout.gap, 0);
		rightPitchRect = Align.alignRect(rightLabelRect, gaugeWidth, gaugeHeight, 138, UiLayout.gap, 0);
		rightTurretRect = Align.alignRect(rightPitchRect, gaugeWidth, gaugeHeight, 138, UiLayout.margin, 0);
		speedRect = Align.alignRect(rightTurretRect, labelWidth, UiLayout.valueStyle.getLineHeight(), 138, UiLayout.gap, 0);
		rightGaugeRect = Align.alignRect(speedRect, gaugeWidth, gaugeHeight, 138, UiLayout.gap, 0);
		// Must run after the rect chain, since every path is offset by a rect's position.
		layoutPaths();
		
		// Spans the whole row, from the left gauge's top-left corner to the right gauge's right
		// edge and the label row's bottom.
		panelRect = new Rect(leftGaugeRect.left, leftGaugeRect.top, rightGaugeRect.right, leftLabelRect.bottom);
		// Gravity text fills the space from the panel's left edge to the left turret rect.
		gravityRect = Align.alignRect(panelRect, (leftTurretRect.left) - panelRect.left, UiLayout.gravityStyle.getLineHeight(), 521, 0, UiLayout.bottomInset);
		// Money caption is aligned inside the horizontal span from the left turret rect to the
		// right turret rect and sized to the caption plus padding.
		moneyRect = Align.alignRect(leftTurretRect.left, panelRect.top, rightTurretRect.right, panelRect.bottom, UiLayout.moneyCaptionStyle.measure((CharSequence) moneyCaption) + UiLayout.textPadding * 2,
				UiLayout.moneyCaptionStyle.getLineHeight(),
				520, 0, UiLayout.bottomInset);
		// The wind areas fill the rest of that span on either side of the money caption, one gap
		// away from it.
		windRect = new Rect(leftTurretRect.left, moneyRect.top, moneyRect.left-UiLayout.gap, moneyRect.bottom);
		windRightRect = new Rect(moneyRect.right+UiLayout.gap, moneyRect.top, rightTurretRect.right, moneyRect.bottom);
		// Range text fills the space from the right turret rect to the panel's right edge.
		rangeRect = Align.alignRect(panelRect, panelRect.right - rightTurretRect.right, UiLayout.rangeStyle.getLineHeight(), 522, 0, UiLayout.bottomInset);
		
		gravityLabel = new TextLabel2("", gravityRect, 1, 0, UiLayout.gravityStyle.getTextSize() / 2 - 1, UiLayout.gravityStyle);
		moneyLabel = new TextLabel2("", rangeRect, 2, 0, UiLayout.rangeStyle.getTextSize() / 2 - 1, UiLayout.rangeStyle);
		angleLabel = new TextLabel2("", leftLabelRect, 0, 0, UiLayout.valueStyle.getTextSize() / 2 - 1, UiLayout.valueStyle);
		rangeLabel = new TextLabel2("", rightLabelRect, 0, 0, UiLayout.valueStyle.getTextSize() / 2 - 1, UiLayout.valueStyle);

		// Center the panel in the space to the right of the minimap
		bounds = GraphicsUtils.makeRect(SubsystemRegistry.minimapHud.bounds.right + (RSLMainApp.SCREEN_WIDTH - SubsystemRegistry.minimapHud.bounds.width() - (panelRect.right + UiLayout.margin)) / 2,
				0,
				(panelRect.right + UiLayout.margin),
				2 + moneyRect.bottom);
		// The regions below are created relative to bounds, so bounds has to be set first.
		int i = 0;
		controls = new TouchRegion[6];
        // Buttons are named after what they do, not after the rects they cover: angleDownButton
        // sits on leftGaugeRect, angleUpButton on leftTurretRect, moveLeftButton on rightTurretRect
        // and moveRightButton on rightGaugeRect. drawBevel and onButton pair them the same way.
        angleDownButton = new TouchRegion(leftGaugeRect,
                                           bounds, 1, 1); controls[i++] = angleDownButton;
        angleUpButton = new TouchRegion(leftTurretRect,
                                       bounds, 1, 1); controls[i++] = angleUpButton;
        powerDownButton = new TouchRegion(leftPitchRect, bounds, 1, 1); controls[i++] = powerDownButton;
        powerUpButton = new TouchRegion(rightPitchRect, bounds, 1, 1); controls[i++] = powerUpButton;

        moveLeftButton = new TouchRegion(rightTurretRect, bounds, 1, 1); controls[i++] = moveLeftButton;
        moveRightButton = new TouchRegion(rightGaugeRect, bounds, 1, 1); controls[i++] = moveRightButton;

        // Each region reports through the TouchListener callback only; onPressed and onReleased do
        // nothing.
        angleDownButton.setListener((TouchListener) this);
        angleUpButton.setListener((TouchListener) this);
        powerDownButton.setListener((TouchListener) this);
        powerUpButton.setListener((TouchListener) this);
        moveLeftButton.setListener((TouchListener) this);
        moveRightButton.setListener((TouchListener) this);
        
        int dy = 0;
        
		// Caption positions are computed once here with the label style, and drawContent reuses
		// them every frame.
		Paint paint = new Paint();
		UiLayout.labelStyle.applyTo(paint);
		// Moves the caption down by about half its text size so it sits vertically inside its box.
		dy = UiLayout.labelStyle.getTextSize() / 2 - 1;
		leftCaptionX = Align.alignTextX(leftCaption, leftLabelRect.left, leftLabelRect.right,
				 260, 0, paint);
		leftCaptionY = Align.alignTextY(leftCaption, leftLabelRect.top, leftLabelRect.bottom,
				 260,dy , paint);
		rightCaptionX = Align.alignTextX(rightCaption, rightLabelRect.left, rightLabelRect.right,
				 260, 0, paint);
		rightCaptionY = Align.alignTextY(rightCaption, rightLabelRect.top, rightLabelRect.bottom,
				 260,dy , paint);
		speedCaptionX = Align.alignTextX(speedCaption, speedRect.left, speedRect.right,
				 260, 0, paint);
		speedCaptionY = Align.alignTextY(speedCaption, speedRect.top, speedRect.bottom,
				 260,dy , paint);

		TextStyle moneyStyle = UiLayout.moneyCaptionStyle;
		
		// The money caption is shifted by half its own style's text size, with no minus one as for
		// the other captions.
		dy = moneyStyle.getTextSize() / 2;
		moneyStyle.applyTo(paint);
		moneyCaptionX = Align.alignTextX(moneyCaption, moneyRect.left, moneyRect.right, 0, 1, paint);
		moneyCaptionY = Align.alignTextY(moneyCaption, moneyRect.top, moneyRect.bottom, 0, dy, paint);
	}

	@Override
	public void update() {
		
	}

	/**
	 * Gives all six arrows the same shape in four directions and moves each into its gauge.
	 * leftTurretPath goes in leftGaugeRect, rightTurretPath in leftTurretRect, leftPitchPath in
	 * leftPitchRect, rightPitchPath in rightPitchRect, rightArrowPath in rightTurretRect and
	 * leftArrowPath in rightGaugeRect. Each is shifted half an icon from the rect's center along
	 * its own axis.
	 */
	public void layoutPaths() {
		int iconSize = ICON_SIZE;

		buildArrow(leftTurretPath, 180, iconSize);
		buildArrow(rightTurretPath, 0, iconSize);
		buildArrow(leftPitchPath, 90, iconSize);
		buildArrow(rightPitchPath, 270, iconSize);
		buildArrow(rightArrowPath, 180, iconSize);
		buildArrow(leftArrowPath, 0, iconSize);
		
		leftTurretPath.offset(leftGaugeRect.left + leftGaugeRect.width() / 2 + iconSize / 2,
				              leftGaugeRect.top + leftGaugeRect.height() / 2);
		rightTurretPath.offset(leftTurretRect.left + leftTurretRect.width() / 2 - iconSize / 2,
				              leftTurretRect.top + leftTurretRect.height() / 2);
		leftPitchPath.offset(leftPitchRect.left + leftPitchRect.width() / 2,
				             leftPitchRect.top + leftPitchRect.height() / 2 - iconSize / 2);
		rightPitchPath.offset(rightPitchRect.left + rightPitchRect.width() / 2,
	             rightPitchRect.top + rightPitchRect.height() / 2 + iconSize / 2);
		
		rightArrowPath.offset(rightTurretRect.left + rightTurretRect.width() / 2 + iconSize / 2,
				              rightTurretRect.top + rightTurretRect.height() / 2);
		leftArrowPath.offset(rightGaugeRect.left + rightGaugeRect.width() / 2 - iconSize / 2,
	             rightGaugeRect.top + rightGaugeRect.height() / 2);
	}

	/**
	 * Builds one arrow shape rotated by angle, with its dimensions taken from iconSize.
	 */
	private static void buildArrow(Path path, int angle, int iconSize) {
		GraphicsUtils.buildPolygonPath(path, angle, 4, iconSize / 2, 0, 4, 0, iconSize);
	}

    /**
     * Shows the angle relative to 270, e.g. 315 becomes "45°" and 240 becomes "-30°".
     */
    public void setAngleReadout(int angle) {
        angleText.setLength(0);
        angleText.append(angle - 270);
        angleText.append('\u00B0');
        angleLabel.setText(angleText);
    }
    
    /**
     * Divides by 100 with integer truncation before scaling, e.g. 2550 becomes 25 before
     * GameAssets.scaleWidth.
     */
    public void setRangeReadout(int range) {
    	rangeText.setLength(0);
    	rangeText.append(GameAssets.scaleWidth(range / 100));
    	rangeLabel.setText(rangeText);
    }

    /**
     * Divides the level gravity by 600, so a config gravity of 600 is shown as 1.0 before
     * fixed-point formatting, followed by "g".
     */
    public void updateGravityText() {
    	gravityText.setLength(0);
    	gravityText.append("GRAVITY: ");
    	GraphicsUtils.appendFixed(GameManager.level.config.gravity / 600.0,
				1, 1, gravityText);
    	gravityText.append("g");
    	gravityLabel.setText(gravityText);
    }

    public void updateMoneyText(int money) {
    	moneyText.setLength(0);
    	moneyText.append("MONEY: $");
    	moneyText.append(money);
    	moneyLabel.setText(moneyText);
    }

    /**
     * Interpolates the absolute wind between scaled 0 and scaled 2800 into a length from a quarter
     * of windRect's width up to its full width. Negative wind turns the arrow by 180 and anchors
     * it at windRect's right edge, otherwise it is anchored at windRightRect's left edge. Both sit
     * beside the money caption, and the arrow is centered vertically one pixel below the middle.
     */
    public void updateWindArrow() {
		final int indicatorStartWidth = windRect.width() / 4;

    	int windWidth = GraphicsUtils.interpolate(Math.abs(GameManager.wind), GameAssets.scaleWidth(0), GameAssets.scaleWidth(2800), indicatorStartWidth, windRect.width());
    	GraphicsUtils.buildPolygonPath(windArrowPath, (GameManager.wind < 0 ? 180 : 0), (int)(windRect.height() * 0.25f), windWidth-15, 0, (int)(windRect.height() * 0.25f), 0, windWidth);
		if(GameManager.wind < 0) windArrowPath.offset(windRect.right, windRect.top + windRect.height() / 2 + 1);
		else windArrowPath.offset(windRightRect.left, windRect.top + windRect.height() / 2 + 1);
		
		// The gravity readout is refreshed together with the wind.
		updateGravityText();
    }

	public void setPlayer(Unit tank) {
    	target = tank;
    	// If slideIn left the panel moved down, the shift is undone without animation before show,
    	// so bounds are back in the normal position.
    	if (hidden) slideOut(false);
    	super.show();
    }

	/**
	 * Opens the whole panel for the player whose turn starts, with that player's money.
	 */
	public void showFor(Unit tank) {
		updateMoneyText(tank.money);
		setPlayer(tank);
	}
	
	/**
	 * Moves bounds up by d = bounds.height() - panelRect.bottom - bottomInset + 1, which is
	 * exactly the shift slideIn applies. State 2 or 3 returns early, so the shift is never applied
	 * twice. With animate, slideY starts at d.
	 */
	public void slideOut(boolean animate) {
		if (state == 2 ||
				state == 3) return;

		hidden = false;
        state = 2;
        bounds.offset(0, -(bounds.height() - panelRect.bottom - UiLayout.bottomInset+1));
        if (animate) {
    		slideY = bounds.height() - panelRect.bottom - UiLayout.bottomInset + 1;            		
        }
	}

	/**
	 * Target, money text and colors are refreshed before the state check, so they apply even when
	 * the panel is already in state 0 or 1. Otherwise it moves bounds down by the same d that
	 * slideOut removes and starts slideY at -d.
	 */
	public void slideIn(Unit tank) {
		target = tank;
		updateMoneyText(target.money);
		loadColors();
		// The outline is the target's palette color darkened by 40.
		outlineColor = GraphicsUtils.darkenColor(bgColor, 40);
		if (state == 0 ||
				state == 1) return;

		hidden = true;
        state = 0;
        bounds.offset(0, bounds.height() - panelRect.bottom - UiLayout.bottomInset + 1);
		slideY = -(bounds.height() - panelRect.bottom - UiLayout.bottomInset + 1);
	}

	/**
	 * Picks the fill color from the palette by the target's color index.
	 */
	@Override
	public void loadColors() {
	    bgColor = GameAssets.PALETTE[target.colorIndex];
	}

	@Override
	public void hide(boolean animate) {
		// Undoes a slideIn shift first so bounds are normal before the superclass hides the panel.
		if (hidden) slideOut(false);
		super.hide(animate);
	}

    @Override
    public void drawContent(Canvas canvas, Paint paint) {
		// While free shots remain, only the gravity caption is drawn as a title across the panel,
		// and the angle and power parts below are skipped.
		if(target.freeShotsLeft > 0) 
			{ paint.setAntiAlias(true);
			UiLayout.titleStyle.applyTo(paint);
			Align.drawAlignedText(canvas, gravityCaption, Color.WHITE, Preferences.betterPerformance ? Color.MAGENTA : Color.BLACK,
					leftGaugeRect.left, 0, rightPitchRect.right, bounds.height(),
					0, 0, UiLayout.titleStyle.getTextSize() / 2 - 4, paint);
			paint.setAntiAlias(false); }

		// Stroke width is forced to 1 for the boxes and bevels and restored after the bevels.
		int oldWidth = (int)paint.getStrokeWidth();
    	paint.setStrokeWidth(1);
    	paint.setColor(Color.BLACK);
        if(target.freeShotsLeft <= 0) { CanvasUtils.drawRect(canvas, paint, leftLabelRect); CanvasUtils.drawRect(canvas, paint, rightLabelRect); }
        CanvasUtils.drawRect(canvas, paint, speedRect);
        paint.setColor(Color.WHITE);
        if(target.freeShotsLeft <= 0) { CanvasUtils.drawRect(canvas, paint, leftLabelRect); CanvasUtils.drawRect(canvas, paint, rightLabelRect); }
        CanvasUtils.drawRect(canvas, paint, speedRect);
        
       // Fuel bar inside the speed box
       if(target.fuel > 0)
       { int length = Math.max(1, (target.fuel * 1000 / (target.vehicle == null ? 350 : target.vehicle.config.turnRate) * (speedRect.width() - 2) / 1000));
    	paint.setColor(Color.rgb(158, 109, 15));
    	CanvasUtils.drawRect(canvas, paint, (speedRect.left + 2), speedRect.top + 2, speedRect.left + 2 + length - 1, speedRect.bottom - 1); }

        if(target.freeShotsLeft <= 0) 
        	{drawBevel(canvas, paint, leftGaugeRect, angleDownButton.isPressed());
        drawBevel(canvas, paint, leftTurretRect, angleUpButton.isPressed());
        drawBevel(canvas, paint, leftPitchRect, powerDownButton.isPressed());
        drawBevel(canvas, paint, rightPitchRect, powerUpButton.isPressed());
        }

        // The move buttons and their arrows are drawn in every case, because movement stays
        // available with free shots.
        drawBevel(canvas, paint, rightTurretRect, moveLeftButton.isPressed());
        drawBevel(canvas, paint, rightGaugeRect, moveRightButton.isPressed()); 
        
    	paint.setStrokeWidth(oldWidth);
        
        paint.setAntiAlias(true);

		UiLayout.labelStyle.applyTo(paint);
		paint.setColor(Color.WHITE);
		
		if(target.freeShotsLeft <= 0) 
			{ CanvasUtils.drawText(canvas, leftCaption, leftCaptionX, leftCaptionY, Preferences.betterPerformance ? Color.MAGENTA : Color.BLACK, paint);
			CanvasUtils.drawText(canvas, rightCaption, rightCaptionX, rightCaptionY, Preferences.betterPerformance ? Color.MAGENTA : Color.BLACK, paint); }
		CanvasUtils.drawText(canvas, speedCaption, speedCaptionX, speedCaptionY, Preferences.betterPerformance ? Color.MAGENTA : Color.BLACK, paint);
        if(target.freeShotsLeft <= 0) 
        	{angleLabel.drawAt(canvas, Color.WHITE, Color.BLACK);
        rangeLabel.drawAt(canvas, Color.WHITE, Color.BLACK);
        gravityLabel.drawAt(canvas, Color.WHITE, Preferences.betterPerformance ? Color.MAGENTA : Color.BLACK);
        UiLayout.moneyCaptionStyle.applyTo(paint);
        CanvasUtils.drawText(canvas, moneyCaption, moneyCaptionX, moneyCaptionY, Preferences.betterPerformance ? Color.MAGENTA : Color.BLACK, paint);}
        moneyLabel.drawAt(canvas, Color.WHITE, Preferences.betterPerformance ? Color.MAGENTA : Color.BLACK);
        
        // Arrows are filled in white first; without betterPerformance the same paths are then
        // outlined 2 px wide in white darkened by 50.
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setAlpha((int)(255));
        if(target.freeShotsLeft <= 0) { canvas.drawPath(windArrowPath, paint); canvas.drawPath(rightTurretPath, paint); canvas.drawPath(leftTurretPath, paint); canvas.drawPath(leftPitchPath, paint); canvas.drawPath(rightPitchPath, paint); }
        canvas.drawPath(rightArrowPath, paint); canvas.drawPath(leftArrowPath, paint);
        if(!Preferences.betterPerformance) {
        paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2.0f);
        paint.setColor(GraphicsUtils.darkenColor(paint.getColor(), 50));
        paint.setAlpha((int)(255));
        if(target.freeShotsLeft <= 0) { canvas.drawPath(windArrowPath, paint); canvas.drawPath(rightTurretPath, paint); canvas.drawPath(leftTurretPath, paint); canvas.drawPath(leftPitchPath, paint); canvas.drawPath(rightPitchPath, paint); }
        canvas.drawPath(rightArrowPath, paint); canvas.drawPath(leftArrowPath, paint);
        }
        // Stroke width, alpha and anti-aliasing are reset so the shared paint leaves this method
        // in a known state.
        paint.setStrokeWidth(1);
        paint.setAlpha((int)(255));
        
        paint.setAntiAlias(false);
    }

	/**
	 * Only handles touches while shown. The button regions get the event only when a target is
	 * set, and the loop stops at the first region that takes it. Any point inside the panel
	 * returns true, so touches on it are consumed even when no button is hit.
	 */
	public boolean onTouch(MotionEvent ev) {
		final int x = Math.round(ev.getX());
		final int y = Math.round(ev.getY());
		
		if(isShown()) {
		if (target != null)
			for (int i = 0; i < controls.length; i++) {
				if (controls[i].onTouch(ev)) break;
			}
		
		if ((containsPoint(x, y))) return true;
		}
		return false;
	}

	@Override
	public void onPressed(TouchRegion source) {
	} @Override
	public void onReleased(TouchRegion source) {
	}
	
	
	/**
	 * Works only in the idle game state. UP or CANCEL stops the change even while the radar HUD is
	 * shown, but DOWN starts one only when the radar HUD is hidden, so a press started under the
	 * radar has nothing to stop. Power steps by -200 or +200 and angle by -1 or +1; both are
	 * ignored while the target has free shots left, movement is not.
	 */
	@Override
	public void onTouch(TouchRegion source, TouchAction action, MotionEvent ev) {
		if (GameManager.state == GameManager.STATE_IDLE)
		{
		// moveLeftButton moves in the -1 direction and moveRightButton in +1.
		if (source == moveLeftButton || source == moveRightButton) {
				if (action == TouchAction.UP || action == TouchAction.CANCEL) {
					Log.print("StopMoving in InfoHUD.move");
					target.moveState.finishMove();
				} else if (action == TouchAction.DOWN) {
					if (!SubsystemRegistry.radarHud.isShown()) target.moveState.startMoving(
							source == moveLeftButton ? -1 : 1
					);
				}
		} else if (target.freeShotsLeft <= 0 && (source == powerDownButton || source == powerUpButton)) {
				if (action == TouchAction.UP || action == TouchAction.CANCEL) target.stopPowerChange();
				else if (action == TouchAction.DOWN) if (!SubsystemRegistry.radarHud.isShown()) target.startPowerChange(
						source == powerDownButton ? -200 : 200
				);
		} else if (target.freeShotsLeft <= 0 && (source == angleDownButton || source == angleUpButton)) {
				if (action == TouchAction.UP || action == TouchAction.CANCEL) target.stopAngleChange();
				else if (action == TouchAction.DOWN) if (!SubsystemRegistry.radarHud.isShown()) target.startAngleChange(
						source == angleDownButton ? -1 : 1
				);
		}
		}
	}

}
