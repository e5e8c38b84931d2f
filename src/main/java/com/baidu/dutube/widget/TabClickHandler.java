/*
 * Selects the tapped tab and reports it to the indicator's page listener.
 */
package com.baidu.dutube.widget;

import android.view.View;
import android.view.ViewGroup;

/* package */class TabClickHandler implements View.OnClickListener {
	private final FixedIndicatorView view;

	/* package */TabClickHandler(FixedIndicatorView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		// The handler is set on each frame, which is a direct child, so its child index is the tab
		// position.
		int index = view.indexOfChild(v);
		int previous = view.getSelectedIndex();
		view.setCurrentTab(index);
		if (view.pageChangeListener != null) {
			view.pageChangeListener.onItemClick(((ViewGroup) v).getChildAt(0), index, previous);
		}
	}
}
