/*
 * Sets the contract between a tab row and its data. The adapter supplies tab views and notifies
 * registered PageChangeCallbacks when its data changes, and the container reports tab taps through
 * a PageSelectListener.
 */
package com.baidu.dutube.widget;

import android.view.View;
import android.view.ViewGroup;

/**
 * A row of tabs fed by an adapter, with a line under the selected one.
 */
public interface IndicatorContainer {

	void setAdapter(IndicatorAdapter adapter);

	IndicatorAdapter getAdapter();

	void setPageChangeListener(PageSelectListener listener);

	PageSelectListener getPageChangeListener();

	void setScrollListener(ScrollListener listener);

	ScrollListener getScrollListener();

	void setCurrentTab(int index);

	void setCurrentTab(int index, boolean smoothScroll);

	int getSelectedIndex();

	View getTabView(int position);

	void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

	void scrollToTab(int index);

	int getPageCount();

	interface IndicatorAdapter {
		int getCount();

		View getTabView(int position, View convertView, ViewGroup container);

		void registerListener(PageChangeCallback callback);

		void unregisterListener(PageChangeCallback callback);

		void notifyDataSetChanged();
	}

	interface PageChangeCallback {
		void onChange();
	}

	interface PageSelectListener {
		/**
		 * previous is the index that was selected before the tap.
		 */
		void onItemClick(View view, int position, int previous);
	}

	/**
	 * Declares no methods.
	 */
	interface ScrollListener {
	}
}
