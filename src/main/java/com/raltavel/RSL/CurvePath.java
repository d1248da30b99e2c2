package com.raltavel.RSL;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

/**
 * A smooth line through a row of points, drawn as a band of the given thickness: each segment is a
 * quadratic curve toward the midpoint of the next pair, so the line passes near every point
 * without corners.
 */
public class CurvePath {
	private int thickness;
	private Path path = new Path();

	public CurvePath(int thickness) {
		this.thickness = thickness;
	}

	public void setPoints(Point[] points) {
		path.reset();
		// At least one point is needed. A single point gives a path with no length.
		path.moveTo(points[0].x, points[0].y);
		// For points A, B, C: a curve through B's pull to the midpoint of B and C, then a straight
		// line to C. Two points give one straight line.
		for (int i = 1; i < points.length - 1; i++) {
			// Integer midpoints round toward zero.
			int mx = (points[i].x + points[i + 1].x) / 2;
			int my = (points[i].y + points[i + 1].y) / 2;
			path.quadTo(points[i].x, points[i].y, mx, my);
		}
		Point last = points[points.length - 1];
		path.lineTo(last.x, last.y);
	}

	public void draw(Canvas canvas, Paint paint) {
		Paint.Style style = paint.getStyle();
		float width = paint.getStrokeWidth();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(thickness);
		canvas.drawPath(path, paint);
		// The caller's style and width are restored.
		paint.setStyle(style);
		paint.setStrokeWidth(width);
	}
}
