package com.raltavel.RSL;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Debug;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.raltavel.util.Log;
import com.raltavel.util.MathUtil;
import com.raltavel.util.LayoutUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Static drawing, measuring and bitmap helpers. The MathUtil helpers such as interpolate, darken
 * and lighten are inherited from its base class.
 */
public class GraphicsUtils extends MathUtil {
	
	/**
	 * Shared by both renderText and renderLines. It is reset before each use, so no rotation
	 * carries over from an earlier call.
	 */
	private static Matrix rotationMatrix = new Matrix();
	/**
	 * Reused by ellipsize so that no paint is allocated per call. Each call applies the style to
	 * it first.
	 */
	private static TextPaint measurePaint = new TextPaint();
		
	/**
	 * Computes the horizontal off-set for a rectangle within another rectangle.
	 */
	public static int horizontalOffset(int align, Rect r1, Rect r2) {
		return interpolate(align, r1.left, r1.right, r2.left, r2.right);
	}
	
	/**
	 * Computes the vertical off-set for a rectangle within another rectangle
	 */
	public static int verticalOffset(int align, Rect r1, Rect r2) {
		return interpolate(align, r1.top, r1.bottom, r2.top, r2.bottom);
	}
	
	/**
	 * Returns the width of the widest rectangle in the array
	 */
	public static int maxWidth(Rect[] rects) {
		// A null or empty array gives 0.
		int max = 0;
		
		if (rects != null) {
			for (int i = 0; i < rects.length; i++) { 
				max = Math.max(rects[i].width(), max);
			}
		}
		
		return max;
	}
	
	/**
	 * Returns the height of the highest rectangle in the array
	 */
	public static int maxHeight(Rect[] rects) {
		int max = 0;
				
		for (int i = 0; i < rects.length; i++) { 
			max = Math.max(max, rects[i].height());
		}
			
		return max;
	}
	
	/**
	 * Returns the sum of the widths of the rectangles in the array
	 */
	public static int totalWidth(Rect[] rects) {
		int total = 0;
		
		if (rects != null) {
			for (int i = 0; i < rects.length; i++) { 
				total += rects[i].width();
			}
		}
		
		return total;
	}
	
	/**
	 * Returns the line height of the given style times the number of
	 * text lines
	 */
	public static int totalHeight(CharSequence[] text, TextStyle style) {
		// Ascent is negative above the baseline, so each line counts as descent minus ascent. For
		// example, ascent -12 and descent 4 give 16 per line, so three lines total 48.
		int total = 0;

		if (text != null) {
			for (int i = 0; i < text.length; i++) { 
				total += -style.getAscent() + style.getDescent();
			}
		}
		
		return total;
	}
	
	/**
	 * Returns the sum of the line heights of the given styles, one style
	 * per text line
	 */
	public static int totalHeight(CharSequence[] text, TextStyle styles[]) {
		int total = 0;

		if (text != null) {
			for (int i = 0; i < text.length; i++) { 
				// styles must have at least as many entries as text, one style per line.
				total += -styles[i].getAscent() + styles[i].getDescent();
			}
		}
		
		return total;
	}
	
	/**
	 * Returns the width of the widest rectangle in the given array of
	 * text strings rendered in the given typefaces and text sizes
	 */
	public static int maxTextWidth(String[] text, Typeface[] typefaces, int[] textSizes) {
		int max = 0;

		if (text == null) {
			max = 0;
		} else {
			// Each entry i uses textSizes[i] and typefaces[i], so both arrays must be at least as
			// long as text.
			TextPaint p = new TextPaint();
			Rect boundsOut = new Rect();
			
			for (int i = 0; i < text.length; i++) { 
				p.setTextSize(textSizes[i]);
				p.setTypeface(typefaces[i]);
				p.getTextBounds(text[i], 0, text[i].length(), boundsOut); 
				
				if (boundsOut.width() > max) {
					max = boundsOut.width();
				}
			}
		}
		
		return max;
	}
	
	/**
	 * Returns the width of the widest rectangle in the given array of
	 * text strings rendered in the given styles
	 */
	public static int maxTextWidth(String[] text, TextStyle[] styles) {
		int max = 0;

		if (text == null) {
			max = 0;
		} else {
			for (int i = 0; i < text.length; i++) { 
				// Entries with a null style or null text are skipped rather than counted.
				if (styles[i] != null && text[i] != null) {
					max = Math.max(styles[i].measure(text[i]), max);
				}
			}
		}
		
		return max;
	}
	
	/**
	 * Gets the total height of the given array of text strings rendered in the 
     * given typeface and text sizes.
	 */
	public static int totalTextHeight(String[] text, Typeface[] typefaces, int[] textSizes) {
		int total = 0; 

		if (text == null) {
			total = 0;
		} else {
			TextPaint p = new TextPaint();
			Rect boundsOut = new Rect();
			
			for (int i = 0; i < text.length; i++) { 
				p.setTextSize(textSizes[i]);
				p.setTypeface(typefaces[i]);
				p.getTextBounds(text[i], 0, text[i].length(), boundsOut); 
				// This adds the tight glyph bounds of each string, not the line height, so it can
				// be less than the ascent-plus-descent total.
				total += boundsOut.height();
			}
		}
		
		return total;
	}
	
	/**
	 * Returns the total width of the given array of bitmaps
	 */
	public static int totalBitmapWidth(Bitmap[] bitmaps) {
		return totalWidth(boundsOfAll(bitmaps));
	}
	
	/**
	 * Scales the given BitMap to widthxheight pixels.
	 * A negative width or height mirrors the result along that axis.
	 */	
	public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
		// The bitmap is scaled to the absolute size first and flipped after. For example, width
		// -50 gives a 50-pixel-wide result that is then mirrored left to right.
		Bitmap result = Bitmap.createScaledBitmap(bitmap, Math.abs(width), Math.abs(height), true);
		
		if (width < 0) {
			Matrix matrix = new Matrix();
			matrix.preScale(-1, 1);
			result = Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(), matrix, false);
		}
		
		if (height < 0) {
			Matrix matrix = new Matrix();
			matrix.preScale(1, -1);
			result = Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(), matrix, false);
		}
		
		return result;
	}
	
	/**
	 * Mirrors the given bitmap horizontally
	 */	
	public static Bitmap mirrorHorizontal(Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.preScale(-1, 1);
		
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
	}
	
	/**
	 * Mirrors the given bitmap vertically
	 */	
	public static Bitmap mirrorVertical(Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.preScale(1, -1);

		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
	}
	
	/**
	 * Returns a horizontally mirrored copy of the contents of <b>bitmap</b> clipped to <b>bounds</b>
	 */
	public static Bitmap cropMirroredHorizontal(Bitmap bitmap, Rect bounds) {
		Matrix matrix = new Matrix();
		matrix.preScale(-1, 1);
		
		// bounds must lie inside the bitmap.
		return Bitmap.createBitmap(bitmap, bounds.left, bounds.top, bounds.width(), bounds.height(), matrix, false);
	}
	
	/**
	 * Returns a vertically mirrored copy of the contents of <b>bitmap</b> clipped to <b>bounds</b>
	 */
	public static Bitmap cropMirroredVertical(Bitmap bitmap, Rect bounds) {
		Matrix matrix = new Matrix();
		matrix.preScale(1, -1);
		
		return Bitmap.createBitmap(bitmap, bounds.left, bounds.top, bounds.width(), bounds.height(), matrix, false);
	}
	
	/**
	 * Returns a Bitmap with the given text drawn using the given Paint,
	 * rotated by the given number of degrees
	 */
	public static Bitmap renderText(String s, int align, int color, int rotation, Paint p) {
		// The width is the text advance and the height is one line of descent minus ascent, so the
		// text fits on a single line.
		Bitmap bitmap = GraphicsUtils.createArgb4444Bitmap(Math.round(p.measureText(s)), Math.round(-p.ascent() + p.descent()));
		Canvas c = new Canvas(bitmap);
		
		Align.drawAlignedText(c, s, align, color, boundsOf(bitmap), 0, p);

		if (rotation != 0) {
			rotationMatrix.reset();
			rotationMatrix.postRotate(rotation);
			// When the angle is not a multiple of 90, the rotated bitmap grows to the bounding box
			// of the rotated image.
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotationMatrix, false);
		}
		
		return bitmap;		
	}
	
	public static Bitmap renderText(String s, int align, int rotation, Paint p) {
		return renderText(s, align, Color.BLACK, rotation, p);
	}
	
	/**
	 * Renders the given lines of text onto a bitmap without considering page breaks
	 */
	public static Bitmap renderLines(String[] text, TextStyle[] styles, int[] colors, int rotation, Paint p) {
		return renderLines(text, styles, colors, null, rotation, p);
	}

    /**
     * Renders the given lines of text onto a bitmap without considering page breaks,
     * rotated by the given number of degrees
     */
    public static Bitmap renderLines(String[] text, TextStyle[] styles, int[] colors, int[] lx, int rotation, Paint p) {
        // The width comes from the widest styled line and the height from the summed line heights.
        Bitmap bitmap = GraphicsUtils.createArgb4444Bitmap(maxTextWidth(text, styles), totalHeight(text, styles));
        Canvas c = new Canvas(bitmap);
        Align.drawAlignedStyledLines(c, text, styles, colors, lx, boundsOf(bitmap), 0, 0, 0, p);

        if (rotation != 0) {
            rotationMatrix.reset();
            rotationMatrix.postRotate(rotation);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotationMatrix, false);
        }

        return bitmap;
    }

    /**
     * Always returns null, so a caller can write b = recycleBitmap(b) and drop the reference in
     * the same step.
     */
    public static Bitmap recycleBitmap(Bitmap b) {
		if (b != null) {
			b.recycle();
		}
		
		return null;
	}
	
	/**
	 * This only nulls the entries and does not recycle them. It always returns null so the caller
	 * can clear its own reference.
	 */
	public static Bitmap[] clearBitmaps(Bitmap[] bitmaps) {
		if (bitmaps != null) {
			for (int i = 0; i < bitmaps.length; i++) {
				if (bitmaps[i] != null) {
					bitmaps[i] = null;
				}
			}
		}

		return null;
	}
	
	/**
	 * Returns the total height of all bitmaps in the array
	 */
	public static int totalBitmapHeight(Bitmap[] bitmaps) {
		return totalHeight(boundsOfAll(bitmaps));
	}

	/**
	 * Returns the total height of all rectangles in the array
	 */
	public static int totalHeight(Rect[] rects) {
		int total = 0;
		
		if (rects != null) {
			for (int i = 0; i < rects.length; i++) { 
				total += rects[i].height();
			}
		}
		
		return total;
	}
	
	public static Rect boundsOf(Bitmap bitmap) {
		return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
	}
	
	public static double HALF_PI = Math.PI / 2.0;
	
	/**
	 * The shared measurePaint takes on this style, and the result is cut at the end to fit width
	 * pixels.
	 */
	public static String ellipsize(String text, TextStyle style, int width) {
		style.applyTo(measurePaint);
		return TextUtils.ellipsize(text, measurePaint, width, TextUtils.TruncateAt.END).toString();
	}
	
	public static void drawGradientLines(Canvas g, int x, int y, int angle, int maxLength, int length, int segments, int startColor, int endColor, Paint p) {
		// The added 1 makes segments * segmentLength at least length. For example, length 100 with
		// 3 segments gives 34-pixel segments and a last segment of 32.
		int segmentLength = (length / segments) + 1;
		int lastSegmentLength = length - (segments - 1) * segmentLength;
		// Trig values are treated as scaled by 1000, so every product below is divided by 1000.
		int cos = LayoutUtil.cos(angle);
		int sin = LayoutUtil.sin(angle);
		
		int segmentIncrX = cos * segmentLength / 1000;
		int segmentIncrY = sin * segmentLength / 1000;
		
		int totalDrawn = 0;
		int alpha = 0;
		
		for (int i = 0; i < segments; i++) {
			// Alpha runs from endColor at the first segment toward startColor at the last.
			alpha = interpolate(i, 0, segments, endColor, startColor);
			p.setAlpha(alpha);
			
			// The segment that would pass maxLength is shortened so the total drawn stops exactly
			// at maxLength.
			if (totalDrawn + segmentLength > maxLength) {
				segmentLength = maxLength - totalDrawn;
				segmentIncrX = cos * segmentLength / 1000;
				segmentIncrY = sin * segmentLength / 1000;
			} else if (i == segments - 1 && lastSegmentLength > 0) {
				segmentIncrX = cos * lastSegmentLength / 1000;
				segmentIncrY = sin * lastSegmentLength / 1000;
				segmentLength = lastSegmentLength;
			}
			
			g.drawLine(x, y, x + segmentIncrX, y + segmentIncrY, p);

			x += segmentIncrX;
			y += segmentIncrY;
			totalDrawn += segmentLength;
			
			if (totalDrawn >= maxLength) {
				break;
			}
		}
	}

	public static void drawAlphaLines(Canvas g, int x, int y, int angle, int length, int segments, int startColor, int endColor, Paint p) {
		
		// segments must be greater than 1, because the alpha step divides by segments - 1.
		int segmentLength = (length / segments) + 1;
		int lastSegmentLength = length - (segments - 1) * segmentLength;
		int cos = LayoutUtil.cos(angle);
		int sin = LayoutUtil.sin(angle);
		
		int segmentIncrX = cos * segmentLength / 1000;
		int segmentIncrY = segmentLength * sin / 1000;
		int alphaIncr = ((endColor - startColor) / (segments - 1));
		
		for (int i = 0; i < segments; i++) {
			// endColor is used as the running alpha and drops by alphaIncr after each segment.
			p.setAlpha(endColor);
			
			if (i == segments - 1 && lastSegmentLength > 0) {
				segmentIncrX = cos * lastSegmentLength / 1000;
				segmentIncrY = sin * lastSegmentLength / 1000;
			}
			
			g.drawLine(x, y, x + segmentIncrX, y + segmentIncrY, p);

			y += segmentIncrY;
			endColor -= alphaIncr;
			x += segmentIncrX;
		}
	}
	
	public static Bitmap createArgbBitmap(int width, int height) {
		return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	}

	public static Bitmap createArgb4444Bitmap(int width, int height) {
		return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
	}
	
	public static int darkenColor(int color, int percent) {
		return Color.rgb(darken(Color.red(color), percent), darken(Color.green(color), percent), darken(Color.blue(color), percent));		
	}

	public static int lightenColor(int color, int percent) {
		return Color.rgb(lighten(red(color), percent), lighten(green(color), percent), lighten(blue(color), percent));		
	}
	
	/**
	 * Returns the red component of the color int. This is the same as calling Color.red(color)
	 * 
	 * @param color A color in the same format used by drawColor(), setColor, drawPoints(), etc
	 */	
	public static int red(int color) {
		return Color.red(color);
	}
	
	/**
	 * Returns the green component of the color int. This is the same as calling Color.green(color)
	 * 
	 * @param color A color in the same format used by drawColor(), setColor, drawPoints(), etc
	 */	
	public static int green(int color) {
		return Color.green(color);
	}
	
	/**
	 * Returns the blue component of the color int. This is the same as calling Color.blue(color)
	 * 
	 * @param color A color in the same format used by drawColor(), setColor, drawPoints(), etc
	 */	
	public static int blue(int color) {
		return Color.blue(color);
	}
	
	public static void noOp(Canvas g, Paint p) {
	}
	
	/**
	 * Same as the full overload, but the corner points are not reported.
	 */
	public static void buildPolygonPath(Path path, int angle, int pointDist1, int pointedTowardPointDistance, int angle2, int pointedTowardDistance2, int angle3, int centeredPointDist) {
		buildPolygonPath(path, angle, pointDist1, pointedTowardPointDistance, angle2, pointedTowardDistance2, angle3, centeredPointDist, null);
	}
	
	/**
	 * Builds a seven-point arrow shaped path with the tip of the arrow at the given angle.
	 * @param results Optional array that receives the seven corner points
	 */
	public static void buildPolygonPath(Path pathToUse, int angle, int pointDist1, int pointedTowardPointDistance, int angle2, int pointedTowardDistance2, int angle3, int centeredPointDist, Point[] results) {
		double xOffset = 0;
		double yOffset = 0;

		// The angles arrive in degrees. All points are relative to the origin.
		double pointAngle = Math.toRadians(angle);
		double angle2Radians = Math.toRadians(angle2);
		double angle3Radians = Math.toRadians(angle3);

		// The left side begins at right angles to the tip direction, a quarter turn counter to
		// angle.
		int leftUpPointX = (int) Math.round(xOffset + pointDist1 * Math.cos(pointAngle - HALF_PI));
		int leftUpPointY = (int) Math.round(yOffset + pointDist1 * Math.sin(pointAngle - HALF_PI));
		int pointPointX = (int) Math.round(leftUpPointX + pointedTowardPointDistance * Math.cos(pointAngle - angle2Radians));
		int pointPointY = (int) Math.round(leftUpPointY + pointedTowardPointDistance * Math.sin(pointAngle - angle2Radians));
		int leftDownPointX = (int) Math.round(pointPointX + pointedTowardDistance2 * Math.cos(pointAngle - HALF_PI - angle3Radians));
		int leftDownPointY = (int) Math.round(pointPointY + pointedTowardDistance2 * Math.sin(pointAngle - HALF_PI - angle3Radians));

		int centerPointX = (int) Math.round(xOffset + centeredPointDist * Math.cos(pointAngle));
		int centerPointY = (int) Math.round(yOffset + centeredPointDist * Math.sin(pointAngle));
		int rightUpPointX = (int) Math.round(xOffset + pointDist1 * Math.cos(HALF_PI + pointAngle));
		int rightUpPointY = (int) Math.round(yOffset + pointDist1 * Math.sin(HALF_PI + pointAngle));
		int rightPointX = (int) Math.round(rightUpPointX + pointedTowardPointDistance * Math.cos(pointAngle + angle2Radians));
		int rightPointY = (int) Math.round(rightUpPointY + pointedTowardPointDistance * Math.sin(pointAngle + angle2Radians));
		int rightDownPointX = (int) Math.round(rightPointX + pointedTowardDistance2 * Math.cos(pointAngle + HALF_PI + angle3Radians));
		int rightDownPointY = (int) Math.round(rightPointY + pointedTowardDistance2 * Math.sin(pointAngle + HALF_PI + angle3Radians));

		// When given, results must hold seven Points that are not null. They are filled in path
		// order from left-up around to right-up.
		if (results != null) {
			results[0].set(leftUpPointX, leftUpPointY);
			results[1].set(pointPointX, pointPointY);
			results[2].set(leftDownPointX, leftDownPointY);
			results[3].set(centerPointX, centerPointY);
			results[4].set(rightDownPointX, rightDownPointY);
			results[5].set(rightPointX, rightPointY);
			results[6].set(rightUpPointX, rightUpPointY);
		}
		
		// The path is cleared first and closed back to its start, so one Path object can be
		// rebuilt on every call.
		pathToUse.reset();
		pathToUse.moveTo(leftUpPointX, leftUpPointY);
		pathToUse.lineTo(pointPointX, pointPointY);
		pathToUse.lineTo(leftDownPointX, leftDownPointY);
		pathToUse.lineTo(centerPointX, centerPointY);
		pathToUse.lineTo(rightDownPointX, rightDownPointY);
		pathToUse.lineTo(rightPointX, rightPointY);
		pathToUse.lineTo(rightUpPointX, rightUpPointY);
		pathToUse.lineTo(leftUpPointX, leftUpPointY);
	}
	
	/**
	 * This scales about the origin, so the position moves as well. For example, (10,10,20,20)
	 * scaled by 2 becomes (20,20,40,40).
	 */
	public static void scaleRect(Rect r, float xScale, float yScale) {
		r.left = Math.round(r.left * xScale);
		r.right = Math.round(r.right * xScale);
		r.top = Math.round(r.top * yScale);
		r.bottom = Math.round(r.bottom * yScale);
	}
	
	public static void setRectFromSize(Rect r, int x, int y, int w, int h) {
		r.set(x, y, x + w, y + h);
	}

	public static void showToast(final String text, final boolean longDelay) {
		// The views and the toast are built on the UI thread, so this can be called from any
		// thread.
		RSLMainApp.app.runOnUiThread(new Runnable() {
			public void run() {						
				LayoutInflater inflater = RSLMainApp.app.getLayoutInflater();
				View toastLayout = inflater.inflate(Res.Layouts.toast_layout, (ViewGroup) RSLMainApp.app.findViewById(Res.Views.toast_layout_root));

				ImageView image = (ImageView) toastLayout.findViewById(Res.Views.toast_image);
				TextView textView = (TextView) toastLayout.findViewById(Res.Views.toast_text);
				textView.setText(text);

				Toast toast = new Toast(RSLMainApp.app.getApplicationContext());
				toast.setDuration(longDelay ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
				toast.setView(toastLayout);
				toast.show();

				Log.print("Toast: " + text);
			}
		});
	}
	
	/**
	 * Ensures that bottom > top and right > left
	 */
	public static void normalizeRect(Rect r) {
		// Equal coordinates are left as they are.
		int left, right, top, bottom;
		
		/* Swap left and right if necessary */
		if (r.left < r.right) {
			left = r.left;
			right = r.right;
		} else {
			left = r.right;
			right = r.left;
		}
		
		/* And do the same for top and bottom */
		if (r.top < r.bottom) {
			top = r.top;
			bottom = r.bottom;
		} else {
			top = r.bottom;
			bottom = r.top;
		}
		
		r.left = left;
		r.top = top;
		r.right = right;
		r.bottom = bottom;		
    }
	
	/**
	 * The shifts 1, 2, 4, 8 and 16 copy the top set bit into every lower bit. For example, 5
	 * becomes 8, 8 stays 8, and 0 gives 0.
	 */
	public static int nextPowerOfTwo (int k) {
		k--;
		for (int i = 1; i < 32; i <<= 1) {
			k = k | k >> i;
		}

		return k + 1;
	}
	
	/**
	 * Returns an array of bitmaps generated by splitting the bitmap into
	 * an array of <b>numFrames</b> bitmaps laid out side by side
	 */
	public static Bitmap[] splitBitmap(Bitmap bitmap, Rect subFrameBounds, int numFrames) {
		// The bounds are copied so the caller's rect is not moved. Each frame sits one frame width
		// to the right of the last, so the bitmap must be at least numFrames widths across from
		// subFrameBounds.left.
		Rect destRect = new Rect(subFrameBounds);
		Bitmap[] frames = new Bitmap[numFrames];
		
		for (int i = 0; i < numFrames; i++) {
			frames[i] = Bitmap.createBitmap(bitmap, destRect.left, destRect.top, destRect.width(), destRect.height());
			
			destRect.set(destRect.left + subFrameBounds.width(), destRect.top, destRect.right + subFrameBounds.width(), destRect.bottom);
		}		
		
		return frames;		
	}
	
	/**
	 * Returns an array of bitmaps generated by splitting the bitmap into
	 * an array of <b>numFrames</b> bitmaps. flipXAxis mirrors the sub-bitmaps
	 * horizontally and flipYAxis vertically before they are returned.
	 */
	public static Bitmap[] splitAndFlip(Bitmap bitmap, Rect subFrameBounds, int numFrames, boolean flipXAxis, boolean flipYAxis) {
		Bitmap[] bitmaps = splitBitmap(bitmap, subFrameBounds, numFrames);
		
		if (flipXAxis) {
			for (int i = 0; i < bitmaps.length; i++) {
				bitmaps[i] = mirrorHorizontal(bitmaps[i]);
			}
		}
		
		if (flipYAxis) {
			for (int i = 0; i < bitmaps.length; i++) {
				bitmaps[i] = mirrorVertical(bitmaps[i]);
			}
		}
		
		return bitmaps;		
	}
	
	/**
	 * Returns an array of rects starting at the given x,y coordinate, starting from left, and each
	 * subsequent element having an x coordinate of the x coordinate of the previous rect + width
	 */
	public static Rect[] makeRectRow(int x, int y, int width, int height, int count) {
		// Each rect starts where the previous one ends. For example, x=0, width=10 and count=3
		// gives lefts of 0, 10 and 20.
		Rect[] rects = new Rect[count];
		
		for (int i = 0; i < count; i++) {
			rects[i] = new Rect(x, y, x + width, y + height);
			x += width;
		}
			
		return rects;
	}
	
	public static int[] xCorners(Rect r) {
		// Corners go clockwise from top-left, matching yCorners index for index.
		return new int[] {r.left, r.right, r.right, r.left};
	}
	
	public static int[] yCorners(Rect r) {
		return new int[] { r.top, r.top, r.bottom, r.bottom};		
	}
	
	public static Rect makeRect(int x, int y, int width, int height) {
		return new Rect(x, y, x + width, y + height);
	}
	
	public static RectF makeRectF(int x, int y, int width, int height) {
		return new RectF(x, y, x + width, y + height);
	}
	
	public static Rect[] boundsOfAll(Bitmap[] bitmaps) {
		// bitmaps and its entries must not be null.
		Rect[] bounds = new Rect[bitmaps.length];
		
		for (int i = 0; i < bounds.length; i++) {
			bounds[i] = boundsOf(bitmaps[i]);
		}
		
		return bounds;
	}
	
	public static String[] wrapText(String string, int viewWidth, TextStyle style) {
		ArrayList<String> list = new ArrayList<String>();
		
		String currentLine = "";
		int currentLineWidth = 0;
		
		// Spaces come back as tokens, so they are measured and kept inside the lines.
		StringTokenizer tokenizer = new StringTokenizer(string, " ", true);
		while (tokenizer.hasMoreTokens()) {
			String token = tokenizer.nextToken();
			int tokenWidth = style.measure(token);
			
			// A token wider than viewWidth still starts a new line and is never split. If the
			// first token alone is too wide, an empty first line is added.
			if (currentLineWidth + tokenWidth > viewWidth) {
				list.add(currentLine);
				Log.print("adding to list: " + currentLine);
				currentLineWidth = tokenWidth;
				currentLine = token;
			} else {
				currentLine += token;
				currentLineWidth += tokenWidth;
			}
		}
		
		//Trim to remove the ending new line if it exists (or any other trailing space)
		currentLine = currentLine.trim();
		
		if (!currentLine.equals("")) {
			//See if the current line has any embedded new line characters
			int index = currentLine.indexOf('\n');
		
			if (index >= 0) {
				list.add(currentLine.substring(0, index - 1));
				list.add("");
				
				if (index < currentLine.length()) {
					list.add(currentLine.substring(index + 1, currentLine.length()));
				}
			} else {
				list.add(currentLine);
				Log.print("adding to list: " + currentLine);
			}
		}
		
		return list.toArray(new String[list.size()]);			
	}
	
	public static int maxBitmapWidth(Bitmap[] bitmaps) {
		return maxWidth(boundsOfAll(bitmaps));
	}
	
	public static int maxBitmapHeight(Bitmap[] bitmaps) {
		return maxHeight(boundsOfAll(bitmaps));
	}
	
	/**
	 * Dumps hprof data to the SD card
	 */
	public static void dumpHprof() {
		try {
			Log.print("Checking HPROF data");
			Debug.dumpHprofData("/sdcard/test.hprof");
		} catch (IOException e) {
			Log.print(e);
		}		
	}
	
	/**
	 * The result is rounded to the nearest whole percent, so 1 of 3 gives 33. A zero total gives 0
	 * instead of dividing by zero.
	 */
	public static int percentOf(int value, int total) {
		if (total == 0) {
			return 0;
		}
		
		return (int) (Math.round(((double) value / (double) total) * 100.0d));
	}

	private static final java.util.Random random = new java.util.Random();

	public static double interpolate(double value, double inMin, double inMax, double outMin, double outMax) {
		return (value - inMin) * (outMax - outMin) / (inMax - inMin) + outMin;
	}

	public static int clamp(int min, int value, int max) {
		return Math.max(min, Math.min(value, max));
	}

	/**
	 * Adds delta to value and wraps the result into min..max-1; 3 + 2 in 0..4 gives 1.
	 */
	public static int wrapAdd(int value, int min, int max, int delta) {
		int span = max - min;
		return min + (((value - min + delta) % span) + span) % span;
	}

	public static double randomDouble(double min, double max) {
		return min + random.nextDouble() * (max - min);
	}

	public static float randomScale(float min, float max) {
		return (float) randomDouble(min, max);
	}

	/**
	 * Length of the vector x, y, rounded down.
	 */
	public static int distance(int x, int y) {
		return (int) Math.sqrt((double) x * x + (double) y * y);
	}

	/**
	 * Direction of the vector x, y in whole degrees, -180..180.
	 */
	public static int angle(int x, int y) {
		return (int) Math.round(Math.toDegrees(Math.atan2(y, x)));
	}

	// Scales one colour channel towards black or white by percent.
	private static int darken(int channel, int percent) {
		return channel * (100 - percent) / 100;
	}

	private static int lighten(int channel, int percent) {
		return channel + (255 - channel) * percent / 100;
	}

	public static int compare(float a, float b) {
		return Float.compare(a, b);
	}

	public static int compareInts(int a, int b) {
		return a < b ? -1 : (a == b ? 0 : 1);
	}

	public static int compareStrings(String a, String b) {
		return a.compareToIgnoreCase(b);
	}

	/**
	 * The number with minDigits to maxDigits digits after the point; 12.5 with 0, 2 gives "12.5".
	 */
	public static String formatNumber(float value, int minDigits, int maxDigits) {
		java.text.NumberFormat format = java.text.NumberFormat.getInstance();
		format.setMinimumFractionDigits(minDigits);
		format.setMaximumFractionDigits(maxDigits);
		return format.format(value);
	}

	/**
	 * Seconds as minutes and seconds, as in "2:05".
	 */
	public static String formatDuration(long seconds) {
		return (seconds / 60) + ":" + String.format("%02d", seconds % 60);
	}

	/**
	 * MD5 of the text's UTF-8 bytes as 32 lower-case hex digits.
	 */
	public static String hashString(String text) {
		try {
			byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Writes the value big-endian into four bytes of data from offset.
	 */
	public static void putInt(int value, byte[] data, int offset) {
		for (int i = 0; i < 4; i++) {
			data[offset + i] = (byte) (value >>> (24 - 8 * i));
		}
	}

	public static void putLong(long value, byte[] data, int offset) {
		for (int i = 0; i < 8; i++) {
			data[offset + i] = (byte) (value >>> (56 - 8 * i));
		}
	}

	public static int[] toIntArray(int[] source) {
		return source.clone();
	}

	/**
	 * The values cut or padded with zeros to the length, so data saved with fewer or more types
	 * still fits.
	 */
	public static int[] fitToLength(int[] values, int length) {
		return java.util.Arrays.copyOf(values, length);
	}

	public static byte[] toByteArray(byte[] source) {
		return source.clone();
	}

	/**
	 * x in the high and y in the low 16 bits.
	 */
	public static int packXY(int x, int y) {
		return (x << 16) | (y & 0xffff);
	}
}
