/*
 * Adapts a ChatCaption to the ObjectFrame drawing hooks, drawing no frame and painting the caption
 * in place of the number.
 */
package com.raltavel.rslMatchUp;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.raltavel.RSL.ui.ObjectFrame;

public class ChatCaptionRenderer extends ObjectFrame {
	ChatCaption caption;
	
	public ChatCaptionRenderer(ChatCaption chatCaptionSource) {
		caption = chatCaptionSource;
	}
	
	@Override
	public void drawFrame(Canvas canvas, int x, int y, boolean selected, boolean focused, Paint paint) { }

	@Override
	public void drawNumber(Canvas canvas, int x, int y, boolean selected, boolean focused, Paint paint) {
		// The caption is drawn at 0,0, so the x and y given to this hook are not used.
		caption.draw(canvas, 0, 0, paint);
	}
}
