/*
 * Before each draw, rewrites the album view's content bounds from its current size and paddings
 * into one reused RectF; returning true lets the draw go ahead.
 */
package com.baidu.dutube.widget;

import android.graphics.RectF;
import android.view.ViewTreeObserver;

/* package */class PlayAlumPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	private final DutubePlayAlumView view;

	/* package */PlayAlumPreDrawListener(DutubePlayAlumView view) {
		this.view = view;
	}

	@Override
	public boolean onPreDraw() {
		view.viewRight = view.getWidth() - view.paddingRightPx;
		view.viewBottom = view.getHeight() - view.getPaddingBottom();
		if (view.imageRect == null) {
			view.imageRect = new RectF();
		}
		view.imageRect.set(view.paddingLeftPx, view.getPaddingTop(), view.viewRight, view.viewBottom);
		return true;
	}
}
