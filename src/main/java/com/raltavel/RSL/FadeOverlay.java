package com.raltavel.RSL;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Full-screen colour or bitmap overlay whose alpha changes as remaining counts down from duration
 * to 0.
 */
public class FadeOverlay {
    public static final int STEPS = 8;


    private Bitmap overlayBitmap;
    private int duration;
    private int remaining;
    private int red;
    private int green;
    private int blue;
    private int startAlpha;
    private int endAlpha;
    private boolean fadeIn = true;
    private boolean reversed;
    private Paint paint;

    /**
     * Create a new bitmap-based fade, for the specified duration, with the specified bitmap and
     * starting and ending alpha values
     *
     * @param duration   The duration of the fade IN FRAMES
     * @param b          The bitmap to use as an overlay for the fade
     * @param startAlpha The starting alpha value
     * @param endAlpha   The ending alpha value
     */
    public FadeOverlay(int duration, Bitmap b, int startAlpha, int endAlpha) {
        this(false, duration, 0, 0, 0, startAlpha, endAlpha);
        // When overlayBitmap is set, draw() uses the bitmap instead of filling with colour.
        overlayBitmap = b;
    }

    /**
     * Create a new fade, of the specified type (fade-in or fade out) over the specified duration, using the color value
     * plucked out of the ARGB int color value color
     *
     * @param fadeIn   If true, it's a fade in
     * @param duration The duration of the effect IN FRAMES
     * @param color    The packed ARGB color value to use
     */
    public FadeOverlay(boolean fadeIn, int duration, int color) {
        this(fadeIn, duration, Color.red(color), Color.green(color), Color.blue(color), 0, 255);
    }

    /**
     * Create a new fade, of the specified type (fade-in or fade out) over the specified duration, using the supplied
     * RGB values as the underlying overlay
     *
     * @param fadeIn   If true, it's a fade in
     * @param duration The duration of the effect IN FRAMES
     * @param red      The red value in the range 0-255
     * @param green    The green value in the range 0-255
     * @param blue     The blue value in the range 0-255
     */
    public FadeOverlay(boolean fadeIn, int duration, int red, int green, int blue) {
        this(fadeIn, duration, red, green, blue, 0, 255);
    }

    /**
     * Create a new fade, of the specified type (fade-in or fade out) over the specified duration, using the supplied
     * RGB values as the underlying overlay
     *
     * @param fade       If true, it's a fade in if false, fade out
     * @param duration   The duration of the effect IN FRAMES
     * @param red        The red value in the range 0-255
     * @param green      The green value in the range 0-255
     * @param blue       The blue value in the range 0-255
     * @param startAlpha The starting alpha value in the range of 0-255
     * @param endAlpha   The ending alpha value in the range of 0-255
     */
    public FadeOverlay(boolean fade, int duration, int red, int green, int blue, int startAlpha, int endAlpha) {
        fadeIn = fade;
        remaining = duration;
        this.duration = duration;
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.startAlpha = startAlpha;
        this.endAlpha = endAlpha;
        reversed = false;
        paint = new Paint();
        paint.setARGB(255, red, green, blue);
    }

    public static FadeOverlay createFade(int duration, int startAlpha, int endAlpha) {
        // Red 123, green and blue 0, as a fade-out.
        FadeOverlay fade = new FadeOverlay(false, duration, 123, 0, 0, startAlpha, endAlpha);
        return fade;
    }
    /**
     * Fade in with the specified bitmap
     *
     * @param duration The duration IN FRAMES
     * @param b        The bitmap to use as an overlay
     * @return The FadeOverlay object
     */
    public static FadeOverlay createBitmapFade(int duration, Bitmap b) {
        FadeOverlay bl = new FadeOverlay(duration, b, 0, 255);
        return bl;
    }

    /**
     * Fade with the specified bitmap, start and end alpha values
     *
     * @param duration   The duration IN FRAMES
     * @param b          The bitmap to use as an overlay
     * @param startAlpha The starting alpha value in the range of 0-255
     * @param endAlpha   The ending alpha value in the range of 0-255
     * @return The FadeOverlay object
     */
    public static FadeOverlay createBitmapRange(int duration, Bitmap b, int startAlpha, int endAlpha) {
        FadeOverlay bl = new FadeOverlay(duration, b, startAlpha, endAlpha);
        return bl;
    }

    public static FadeOverlay createFadeIn(int duration) {
        return new FadeOverlay(true, duration, 123, 0, 0, 0, 255);
    }

    public static FadeOverlay createTimedFade(int duration, int startAlpha, int endAlpha) {
        FadeOverlay fade = new FadeOverlay(false, duration, 0, 0, 0, startAlpha, endAlpha);
        return fade;
    }

    public static FadeOverlay createSimpleFade(int duration) {
        FadeOverlay fade = createTimedFade(duration, 0, 255);
        return fade;
    }

    public static FadeOverlay createWhiteFade(int duration) {
        return new FadeOverlay(true, duration, Color.WHITE);
    }

    public static void preload() {
    }

    public void setProgress(int progress) {
        // Progress 0..100 maps onto remaining, clamped to 0..duration. For example, 50 with
        // duration 20 gives 10.
        remaining = GraphicsUtils.clamp(0, GraphicsUtils.interpolate(progress, 0, 100, 0, duration), duration);
    }

    public void draw(Canvas canvas) {
        // A finished fade-in draws nothing, but a finished fade-out keeps drawing at its end
        // alpha.
        if (remaining <= 0 && fadeIn) {
            // No-op
        } else {
            int alpha;
            if (fadeIn) {
                // A fade-in holds endAlpha until only STEPS frames remain, then ramps to
                // startAlpha over the last 8 frames.
                if (remaining >= STEPS) {
                    alpha = endAlpha;
                } else {
                    alpha = GraphicsUtils.interpolate(remaining, 0, STEPS, startAlpha, endAlpha);
                }
            } else {
                // The alpha goes from startAlpha at full remaining to endAlpha at 0.
                alpha = GraphicsUtils.interpolate(remaining, 0, duration, endAlpha, startAlpha);
            }

            if (overlayBitmap == null) {
                paint.setARGB(alpha, red, green, blue);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawRect(0, 0, RSLMainApp.SCREEN_WIDTH, RSLMainApp.SCREEN_HEIGHT, paint);
            } else {
                paint.setAlpha(alpha);
                canvas.drawBitmap(overlayBitmap, 0, 0, paint);
            }
        }
    }

    public boolean isFadingIn() {
        return fadeIn;
    }

    public boolean isFadingOut() {
        return !fadeIn;
    }

    /**
     * Advance the fade animation another frame (returns true if
     * anything actually got done, false if the fade was already
     * finished anyway.)
     */
    public boolean tick() {
        boolean done = false;
        // Stops at 0, so isFinished() becomes true and stays true until reverse() or
        // setProgress().
        if (remaining > 0) {
            remaining--;
            done = true;
        }
        return done;
    }

    /**
     * Jump to the end of a fade-out; a fade-in is left unchanged
     */
    public void reset() {
        if (!fadeIn)
            remaining = 0;
    }

    public boolean isFinished() {
        return (remaining == 0);
    }

    public void reverse() {
        // Restarts with the alphas swapped, so the same overlay plays back the other way.
        remaining = duration;
        int tmp = startAlpha;
        startAlpha = endAlpha;
        endAlpha = tmp;
        reversed = true;
    }

    public boolean isReversed() {
        return reversed;
    }

    public int currentAlpha() {
        if (fadeIn) {
            int base = remaining >= STEPS ? endAlpha : GraphicsUtils.interpolate(remaining, 0, STEPS, startAlpha, endAlpha);
            // Converts alpha 0..255 to a percent where 255 gives 0 and 0 gives 100.
            return GraphicsUtils.interpolate(base, 0, 255, 100, 0);
        } else {
            return GraphicsUtils.interpolate(GraphicsUtils.interpolate(remaining, 0, duration, endAlpha, startAlpha), 0, 255, 100, 0);
        }
    }

    public int progressPercent() {
        // Divides by duration, so a duration of 0 throws ArithmeticException. For example,
        // remaining 5 of 20 gives 75.
        return 100 - (remaining * 100 / duration);
    }
}
