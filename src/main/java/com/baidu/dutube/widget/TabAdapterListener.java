/*
 * Handles the adapter's change callback by writing into the FixedIndicatorView's package fields:
 * its children, its tab list and its tab count.
 */
package com.baidu.dutube.widget;

import android.widget.FrameLayout;

/* package */class TabAdapterListener implements IndicatorContainer.PageChangeCallback {
	private final FixedIndicatorView view;

	/* package */TabAdapterListener(FixedIndicatorView view) {
		this.view = view;
	}

	/**
	 * Rebuilds the tabs, each wrapped in a frame, then selects one.
	 */
	@Override
	public void onChange() {
		int count = view.pagerAdapter.getCount();
		// The children and tabViews are both emptied first, so old tabs never remain next to the
		// new ones.
		view.removeAllViews();
		view.tabViews.clear();
		for (int i = 0; i < count; i++) {
			FrameLayout wrapper = new FrameLayout(view.getContext());
			wrapper.addView(view.pagerAdapter.getTabView(i, null, wrapper));
			wrapper.setOnClickListener(view.tabClickListener);
			view.tabViews.add(wrapper);
			view.addView(wrapper);
		}
		view.tabCount = count;
		view.applyTabMode();
		// A negative selected index falls back to the first tab.
		view.setCurrentTab(Math.max(view.getSelectedIndex(), 0), false);
	}
}
