package com.raltavel.RSL;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

//============================================================================
//  class TextureSprite
//
//  A width x height texture of glyphs: texts drawn into it side by side
//  between beginGlyphs and endGlyphs, each then drawn by its glyph number.
//  With rotation each glyph gets a square cell so it can be turned.
//============================================================================
public class TextureSprite {

	private final boolean useRotation;
	private final int width, height;
	private final ArrayList<Rect> glyphs = new ArrayList<Rect>();
	private int texture = -1;
	private Bitmap sheet;
	private Canvas sheetCanvas;
	private int cursorX, cursorY, rowHeight;

	public TextureSprite(boolean useRotation, int width, int height) {
		this.useRotation = useRotation;
		this.width = width;
		this.height = height;
	}

	public void initTexture(GL10 gl) {
		// Only empties the glyph list, so glyph numbers handed out before this no longer apply.
		glyphs.clear();
	}

	public void beginGlyphs(GL10 gl) {
		// A blank sheet, with the cursor back at the top left.
		sheet = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		sheetCanvas = new Canvas(sheet);
		cursorX = cursorY = rowHeight = 0;
	}

	/**
	 * Draws the text into the next free cell in the colour and returns its glyph number; a null
	 * paint draws with a default one.
	 */
	public int addGlyph(GL10 gl, String text, Paint paint, int color) {
		// The caller's paint is copied, so setColor does not change it.
		Paint p = paint == null ? new Paint(Paint.ANTI_ALIAS_FLAG) : new Paint(paint);
		p.setColor(color);
		Paint.FontMetricsInt fm = p.getFontMetricsInt();
		int w = Math.round(p.measureText(text));
		int h = fm.descent - fm.ascent;
		if (useRotation) {
			// Square cells: a glyph 30 wide and 12 high takes a 30 x 30 cell, so it can be turned
			// about its centre.
			w = h = Math.max(w, h);
		}
		// A glyph that does not fit in the rest of the row starts a new row under the tallest cell
		// of the current one.
		if (cursorX + w > width) {
			cursorX = 0;
			cursorY += rowHeight;
			rowHeight = 0;
		}
		Rect cell = new Rect(cursorX, cursorY, cursorX + w, cursorY + h);
		// Centred across the cell, with the baseline -ascent below the cell's top.
		sheetCanvas.drawText(text, cell.centerX() - p.measureText(text) / 2, cell.top - fm.ascent, p);
		glyphs.add(cell);
		cursorX += w;
		rowHeight = Math.max(rowHeight, h);
		return glyphs.size() - 1;
	}

	/**
	 * Makes the texture of the glyphs added since beginGlyphs.
	 */
	public void endGlyphs(GL10 gl) {
		texture = GlHelper.uploadTexture(gl, sheet);
		// The canvas is dropped, so a new beginGlyphs must come before the next addGlyph.
		sheetCanvas = null;
	}

	public int getGlyphWidth(int glyph) {
		return glyphs.get(glyph).width();
	}

	/**
	 * Side of the square the glyph needs, whichever way it is turned.
	 */
	public float getGlyphSize(int glyph) {
		Rect r = glyphs.get(glyph);
		return Math.max(r.width(), r.height());
	}

	/**
	 * Draws the glyph with its top left corner at x, y.
	 */
	public void drawNumber(GL10 gl, float x, float y, int glyph) {
		Rect r = glyphs.get(glyph);
		// Texture coordinates are the cell divided by the sheet size: a cell from 32 to 64 in a
		// 256 px sheet gives 0.125 to 0.25.
		GlHelper.drawTexture(gl, texture, x, y, r.width(), r.height(),
				(float) r.left / width, (float) r.top / height, (float) r.right / width, (float) r.bottom / height);
	}
}
