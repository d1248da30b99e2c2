/*
 * Draws flat 2D shapes and textured quads through OpenGL ES 1.0 fixed-function calls. Each quad is
 * written into a shared direct float buffer as four corners (top left, top right, bottom right,
 * bottom left). It is then drawn as a triangle fan, or as a line loop for outlines. fillRect and
 * drawRect rely on beginDraw having turned texturing off and the vertex array on, and endDraw
 * undoes both. drawTexture sets up and clears its own array state. The buffers are static and
 * rewritten on every call, so each quad must be drawn before the next is set.
 */
package com.raltavel.RSL;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

//============================================================================
//  class GlHelper
//
//  Flat 2D drawing with OpenGL ES 1.0 in screen pixels: plain rectangles
//  between beginDraw and endDraw, and textured quads.
//============================================================================
public class GlHelper {

	/**
	 * One quad is four x,y corners, hence 8 floats.
	 */
	private static final FloatBuffer vertices = floatBuffer(8);
	private static final FloatBuffer texCoords = floatBuffer(8);

	private static FloatBuffer floatBuffer(int count) {
		// GL pointer calls read direct buffers in native byte order; at 4 bytes per float, 8
		// floats take 32 bytes.
		return ByteBuffer.allocateDirect(count * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
	}

	private static void setQuad(FloatBuffer buffer, float left, float top, float right, float bottom) {
		buffer.clear();
		// For x=10, y=20, w=30, h=5 this gives (10,20), (40,20), (40,25), (10,25), going around
		// the edge so the line loop traces the outline.
		buffer.put(left).put(top).put(right).put(top).put(right).put(bottom).put(left).put(bottom);
		// Rewinds the buffer so GL reads from the first float.
		buffer.position(0);
	}

	/**
	 * Untextured drawing in the current colour until endDraw.
	 */
	public static void beginDraw(GL10 gl) {
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
	}

	public static void endDraw(GL10 gl) {
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnable(GL10.GL_TEXTURE_2D);
	}

	public static void fillRect(GL10 gl, int x, int y, int width, int height) {
		setQuad(vertices, x, y, x + width, y + height);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices);
		// Draws only after beginDraw, which enables the vertex array this call uses.
		gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 4);
	}

	public static void drawRect(GL10 gl, int x, int y, int width, int height) {
		setQuad(vertices, x, y, x + width, y + height);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices);
		gl.glDrawArrays(GL10.GL_LINE_LOOP, 0, 4);
	}

	/**
	 * Makes a texture of the bitmap and returns its name.
	 */
	public static int uploadTexture(GL10 gl, Bitmap bitmap) {
		int[] names = new int[1];
		gl.glGenTextures(1, names, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, names[0]);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		// The texture stays bound after return.
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		return names[0];
	}

	/**
	 * Draws the part u0,v0 to u1,v1 (0..1) of the texture over width x height pixels at x, y.
	 */
	public static void drawTexture(GL10 gl, int texture, float x, float y, float width, float height,
			float u0, float v0, float u1, float v1) {
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		setQuad(vertices, x, y, x + width, y + height);
		// Texture coordinates use the same corner order, so (u0,v0) lands on the top left corner.
		setQuad(texCoords, u0, v0, u1, v1);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
		gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 4);
		// Texturing is left enabled, the same state endDraw restores.
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	}
}
