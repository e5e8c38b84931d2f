/*
 * Before each draw, rebuilds the player view's progress rect and its vertical gradient shader, but
 * only when the view's size has changed; returning true lets the draw go ahead.
 */
package com.baidu.dutube.widget;

import android.graphics.LinearGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.ViewTreeObserver;

/* package */class PlayerPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	private final DutubePlayerView view;

	/* package */PlayerPreDrawListener(DutubePlayerView view) {
		this.view = view;
	}

	@Override
	public boolean onPreDraw() {
		int width = view.getWidth();
		int height = view.getHeight();
		if (view.progressRect == null || view.progressRect.right != width
				|| view.progressRect.bottom != height) {
			view.progressRect = new RectF(0, 0, width, height);
			// max(height, 1) keeps the gradient's end point off its start point while the height
			// is 0.
			view.trackPaint.setShader(new LinearGradient(0, 0, 0, Math.max(height, 1),
					view.gradientColors, view.gradientPositions, Shader.TileMode.CLAMP));
		}
		return true;
	}
}
