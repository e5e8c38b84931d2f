/*
 * Wraps a FixedIndicatorView in a horizontal scroller and passes adapter, page-scroll and
 * selection calls through to it. Only setCurrentItem also moves the scroller, so that the selected
 * tab sits in the middle.
 */
package com.baidu.dutube.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.baidu.dutube.adapter.TabPagerAdapter;

/**
 * Scrollable row of category tabs: a FixedIndicatorView in a HorizontalScrollView.
 */
public class ScrollIndicatorView extends HorizontalScrollView {
	private final FixedIndicatorView indicatorView;

	public ScrollIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		indicatorView = new FixedIndicatorView(context);
		addView(indicatorView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void reset() {
		scrollTo(0, 0);
	}

	public void setAdapter(TabPagerAdapter adapter) {
		indicatorView.setAdapter(adapter);
	}

	public void refresh() {
		if (indicatorView.getAdapter() != null) {
			indicatorView.getAdapter().notifyDataSetChanged();
		}
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		indicatorView.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	public void setCurrentIndex(int index) {
		indicatorView.scrollToTab(index);
	}

	/**
	 * Selects a tab and scrolls it to the middle.
	 */
	public void setCurrentItem(int index, boolean smoothScroll) {
		indicatorView.setCurrentTab(index, smoothScroll);
		View tab = indicatorView.getChildAt(indicatorView.getSelectedIndex());
		// getChildAt returns null for an index out of range, such as -1, and then nothing scrolls.
		if (tab != null) {
			// Example: with a 400 px scroller and a tab at left 300, width 100, x = 300 − 150 =
			// 150, which puts the tab at 150–250 on screen; the scroller clamps a negative x for
			// the first tabs to 0.
			int x = tab.getLeft() - (getWidth() - tab.getWidth()) / 2;
			if (smoothScroll) {
				smoothScrollTo(x, 0);
			} else {
				scrollTo(x, 0);
			}
		}
	}
}
