/*
 * Animated login overlay drawn on an Android Canvas: a panel with buttons, a banner revealed step
 * by step and, once the intro ends, two progress bars and status messages. The constructor loads
 * the shared bitmaps and starts four sprites; layout must run before draw or reset, since it
 * builds every Rect they use. update advances the sprites, moves currentIndex across the marker
 * positions while widening the banner clip, then counts introFrames. Once introFrames reaches 20,
 * draw counts frameCounter, and update keeps returning true until frameCounter reaches
 * settleFrames.
 */
package com.raltavel.RSL;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public class LoginScreen extends ProgressCallback {
	private static final int unusedCode = 2;

	/**
	 * Marker indexes at which no marker is drawn.
	 */
	private final static int STATE_A = 9, STATE_B = 10, STATE_C = 11,
			STATE_D = 20, STATE_E = 21, STATE_F = 22;

	private Rect clipRect, panelRect, leftButtonRect, rightButtonRect,
			sliderTrackRect, sliderUpperRect;

	/**
	 * These are static, so all instances share them, and release on one instance affects every
	 * other.
	 */
	private static Bitmap plusBitmap = null;
	private static Bitmap minusBitmap = null;
	private static Bitmap backBitmap = null;
	private static Bitmap bannerBitmap = null;

	/** Color of the border around progress bars */
	private static final int PROGRESS_BORDER_COLOR = Color.rgb(100, 100, 100);

	/** Color of the status text */
	private static final int TEXT_COLOR = Color.rgb(255, 255, 255);
	/** Color of the progress bar fill */
	private static final int PROGRESS_FILL_COLOR = Color.rgb(255, 255, 255);
	public FlippableSprite backButton;
	public FlippableSprite primaryButton;
	public FlippableSprite scrollIndicator;
	public FlippableSprite plusButton;

	/**
	 * Index into LayoutConstants.markerX and markerY of the marker shown; update stops raising it
	 * at the last index.
	 */
	public int currentIndex = 0;
	/**
	 * introFrames counts steps after the last marker, delayFrames the idle updates before the
	 * animation, and frameCounter the draws after the intro.
	 */
	private int introFrames = 0;
	private int delayFrames = 2;
	private int settleFrames = 10;
	private int frameCounter = -1;
	public int alpha = 256 + 1;

	public LoginScreen() {
		plusBitmap = ResourceLoader.loadBitmap(Res.ImageIds.PLUS);
		minusBitmap = ResourceLoader.loadBitmap(Res.ImageIds.MINUS);
		backBitmap = ResourceLoader.loadBitmap(Res.ImageIds.BACK);
		bannerBitmap = ResourceLoader.loadBitmap(Res.ImageIds.BANNER);
		backButton = new FlippableSprite(backBitmap, LayoutConstants.backSource.width(),
				LayoutConstants.backSource.height(), LayoutConstants.backSource.left,
				LayoutConstants.backSource.top, 8, LayoutConstants.backAnimation, 2, false);

		primaryButton = new FlippableSprite(minusBitmap, LayoutConstants.primarySource.width(),
				LayoutConstants.primarySource.height(), LayoutConstants.primarySource.left,
				LayoutConstants.primarySource.top, 1, null, 2, false);

		scrollIndicator = new FlippableSprite(bannerBitmap, LayoutConstants.indicatorSource.width(),
				LayoutConstants.indicatorSource.height(), LayoutConstants.indicatorSource.left,
				LayoutConstants.indicatorSource.top, 1, 0, false);

		plusButton = new FlippableSprite(plusBitmap, LayoutConstants.plusSource.width(),
				LayoutConstants.plusSource.height(), LayoutConstants.plusSource.left,
				LayoutConstants.plusSource.top, 1, null, 2, false);
		// The sprites are started here; update only advances them.
		plusButton.start();
		primaryButton.start();
		backButton.start();
		scrollIndicator.start();
	}

	@Override
	public void draw(Canvas canvas, Paint p) {
		// Fade whole screen
		p.setColor(Color.BLACK);
		// Fills the whole screen with black at the current fade alpha.
		p.setAlpha(alpha);
		CanvasUtils.fillRect(canvas, p, 0, 0,
				canvas.getWidth(), canvas.getHeight());
		// Draw surround
		int t = (int) p.getStrokeWidth();
		p.setStrokeWidth(3);
		p.setAntiAlias(true);
		p.setColor(Color.WHITE);
		CanvasUtils.strokeRoundRect(canvas, p, panelRect, 5, 5);
		// Stroke width and antialiasing are restored, since the Paint is also used for later
		// drawing.
		p.setStrokeWidth(t);
		p.setAntiAlias(false);

		primaryButton.drawAt(canvas, leftButtonRect.left,
				leftButtonRect.top, p);
		// The back button is drawn over the primary button at the same spot, slightly translucent.
		p.setAlpha(205);
		backButton.drawAt(canvas, leftButtonRect.left, leftButtonRect.top,
				p);
		p.setAlpha(256 - 1);
		// The indicator shows only during the intro; after it, each draw advances frameCounter,
		// which update uses to finish.
		if (introFrames < 20) {
			p.setAlpha(alpha);
			scrollIndicator.drawAt(canvas, rightButtonRect.left,
					rightButtonRect.top, p);
		} else {
			++frameCounter;
		}

		// Clip banner
		canvas.save();
		// The right edge is offset by panelRect.left, and update moves clipRect.right, so more of
		// the banner shows as the markers advance.
		canvas.clipRect(clipRect.left, clipRect.top,
				panelRect.left + clipRect.right, clipRect.bottom);
		CanvasUtils.drawBitmap(canvas, p, clipRect.left,
				clipRect.top, bannerBitmap, LayoutConstants.bannerSource);
		canvas.restore();

		// Draw the marker at the current position
		if (currentIndex != STATE_A && currentIndex != STATE_B
				&& currentIndex != STATE_C
				&& currentIndex != STATE_D
				&& currentIndex != STATE_E
				&& currentIndex != STATE_F) {
			// Marker coordinates are relative to the panel, hence the translate, and the sprite is
			// centered on them.
			canvas.save();
			canvas.clipRect(panelRect);
			canvas.translate(panelRect.left, panelRect.top);
			p.setAlpha(alpha);
			plusButton
					.drawAt(canvas, LayoutConstants.markerX[currentIndex]
							- plusButton.getWidth2() / 2 - 5,
							LayoutConstants.markerY[currentIndex]
									- plusButton.getHeight2() / 2 - 2,
							p);
			canvas.restore();
		}

		// Progress is shown only after the intro has settled.
		if (currentIndex >= LayoutConstants.markerX.length - 1
				&& frameCounter >= settleFrames) {
			// The message shows while progress lies strictly between 0 and maxProgress - 1.
			if (progress > 0 && progress < maxProgress - 1) {
				drawMessage(canvas, p,
						ResourceLoader.getString(Res.Messages.IN_PROGRESS));
			}
			if (progress > 0) {
				int oldStrokeWidth = (int) p.getStrokeWidth();
				p.setStrokeWidth(1);
				// The track fills from the left and the upper bar from the right.
				drawProgressBar(canvas, p, sliderTrackRect,
						false);
				drawProgressBar(canvas, p, sliderUpperRect,
						true);
				p.setStrokeWidth(oldStrokeWidth);
			}
		}

		if (LoginState.status == 5) {
			drawMessage(canvas, p, "Invalid User!");
		}

		// A white overlay on the panel fades as introFrames rises toward 20.
		if (currentIndex >= LayoutConstants.markerX.length - 1
				&& introFrames < 20) {
			// Draw whiteness overlay
			p.setColor(Color.WHITE);
			p.setAlpha(GraphicsUtils
					.interpolate(20 - introFrames, 0, 20,
							0, 255));
			CanvasUtils.fillRoundRect(canvas, p, panelRect, 5, 5);
		}
	}

	/**
	 * Draws a progress bar, filled from the left or from the right
	 */
	public void drawProgressBar(Canvas canvas, Paint p, Rect bar,
			boolean drawFromRight) {
		int left = 0;
		int right = bar.width();
		if (!drawFromRight) {
			// With equal min and max, the bar is drawn full and interpolate is not called.
			if (minProgress != maxProgress) {
				right = GraphicsUtils.interpolate(progress - minProgress, minProgress, maxProgress, 0, bar
						.width());
			}
		} else {
			if (minProgress != maxProgress) {
				left = GraphicsUtils.interpolate(maxProgress - progress - minProgress, minProgress, maxProgress, 0,
						bar.width());
			}
		}

		// Draw fill
		p.setColor(PROGRESS_FILL_COLOR);
		p.setAlpha(alpha);
		// The fill spans from bar.left + left to bar.left + right; the border is drawn after it,
		// so it stays on top.
		CanvasUtils
				.fillRect(canvas, p, bar.left + left, bar.top, bar.left
						+ right, bar.bottom);

		// Draw frame of progress bar
		p.setColor(PROGRESS_BORDER_COLOR);
		p.setAlpha(alpha);
		CanvasUtils.drawRect(canvas, p, bar);
	}

	public void drawMessage(Canvas canvas, Paint p,
			String text) {
		LayoutConstants.messageFont.applyTo(p);
		Align.drawAlignedText(canvas, text, TEXT_COLOR, 0xFFFF00FF, sliderTrackRect,
				260, 0, -2, p);
	}

	@Override
	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	@Override
	public void layout() {
		// The panel is sized from the two sprites plus padding and aligned within the screen.
		panelRect = Align.alignRect(0, 0,
				RSLMainApp.SCREEN_WIDTH, RSLMainApp.SCREEN_HEIGHT,
				primaryButton.getWidth2() + 30 + 20
						+ scrollIndicator.getWidth2() + 30, primaryButton
						.getHeight2()
						+ 10 + 10, 0, 0, 0);
		leftButtonRect = Align.alignRect(panelRect, primaryButton
				.getWidth2(), primaryButton.getHeight2(), 1, 30, 0);

		rightButtonRect = Align.alignRect(panelRect, scrollIndicator
				.getWidth2(), scrollIndicator.getHeight2(), 2, -30, 27);
		// The banner clip starts at the indicator and ends just before the first marker.
		clipRect = new Rect(rightButtonRect.left, rightButtonRect.top,
				LayoutConstants.markerX[0] - 5,
				rightButtonRect.bottom);

		sliderTrackRect = Align.alignRect(rightButtonRect, rightButtonRect
				.width(), rightButtonRect.height() / 30,
				260, 0, -5);

		sliderUpperRect = Align.alignRect(rightButtonRect, rightButtonRect
				.width(), sliderTrackRect.height(), 520, 0,
				5);

		// In debug mode the intro is skipped by jumping to the end state.
		if (DeviceConfig.isDebugMode()) {
			reset();
		}
	}

	@Override
	public void reset() {
		// Jumps to the end: last marker, full-width banner, intro done, and frameCounter at
		// settleFrames, so update returns false. It relies on clipRect and panelRect from layout.
		currentIndex = LayoutConstants.markerX.length - 1;
		clipRect.right = clipRect.left + panelRect.width();
		frameCounter = settleFrames;
		introFrames = 20;
		backButton.frameIndex = backButton.frames.length - 1;
		backButton.frameStep = 1;
	}

	@Override
	public boolean update() {
		// With delayFrames at 2, the first three updates only count down and return true.
		if (delayFrames >= 0) {
			--delayFrames;
			return true;
		}

		primaryButton.advance();
		backButton.advance();
		scrollIndicator.advance();

		boolean continueAnimating = true;

		// A step happens only when the back button's animation reaches its last frame.
		if (backButton.isLastFrame()) {

			if (currentIndex < LayoutConstants.markerX.length - 1) {
				++currentIndex;
			} else {
				++introFrames;
			}

			if (currentIndex < LayoutConstants.markerX.length - 1) {
				// The banner clip follows the marker and ends 5 pixels before it.
				clipRect.right = LayoutConstants.markerX[currentIndex] - 5;
			}
		}

		continueAnimating &= frameCounter < settleFrames;

		return continueAnimating;
	}

	@Override
	public void release() {
		// Only plusBitmap is checked, because the constructor loads all four together and they are
		// cleared together here.
		if (plusBitmap != null) {
			plusBitmap.recycle();
			minusBitmap.recycle();
			backBitmap.recycle();
			bannerBitmap.recycle();
			plusBitmap = null;
			minusBitmap = null;
			backBitmap = null;
			bannerBitmap = null;
		}
	}

}
