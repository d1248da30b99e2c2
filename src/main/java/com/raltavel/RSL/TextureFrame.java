package com.raltavel.RSL;

import android.graphics.Bitmap;
import android.graphics.Rect;

import javax.microedition.khronos.opengles.GL10;

//============================================================================
//  class TextureFrame
//
//  A part of a bitmap kept as its own GL texture once uploaded.
//============================================================================
public class TextureFrame {

	private final Bitmap image;
	/**
	 * -1 until upload runs.
	 */
	private int texture = -1;

	/**
	 * Copies the source part of the bitmap; upload makes the texture once a GL context exists.
	 */
	public TextureFrame(GL10 gl, Bitmap bitmap, Rect source) {
		image = Bitmap.createBitmap(bitmap, source.left, source.top, source.width(), source.height());
	}

	public int getWidth() {
		return image.getWidth();
	}

	public int getHeight() {
		return image.getHeight();
	}

	public void upload(GL10 gl) {
		texture = GlHelper.uploadTexture(gl, image);
	}

	/**
	 * Draws the frame with its top left corner at x, y, at depth z.
	 */
	public void render(GL10 gl, float x, float y, float z) {
		gl.glPushMatrix();
		// Only z goes into the matrix, and x and y go to drawTexture. The push and pop keep the
		// shift from reaching other draws.
		gl.glTranslatef(0, 0, z);
		// Texture coordinates 0..1 draw the whole image at its pixel size.
		GlHelper.drawTexture(gl, texture, x, y, getWidth(), getHeight(), 0, 0, 1, 1);
		gl.glPopMatrix();
	}
}
