/*
 * Declares set/get pairs for one callback, one page listener and one scroll listener. It also
 * declares a page switch with optional smooth scrolling, accessors for the offscreen limit, a page
 * view and the current position, and a scroll-progress hook. The three nested listener interfaces
 * are empty.
 */
package com.baidu.dutube.adapter;

import android.view.View;

/**
 * Pages that follow the tabs of an indicator.
 */
public interface TabPager {

    void setCallback(TabCallback callback);

    TabCallback getCallback();

    void setCurrentPage(int page, boolean smoothScroll);

    void setPageListener(PageListener listener);

    PageListener getPageListener();

    void setScrollListener(ScrollListener scrollListener);

    ScrollListener getScrollListener();

    int getOffscreenLimit();

    View getPageView(int index);

    int getCurrentPosition();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    interface TabCallback {
    }

    interface PageListener {
    }

    interface ScrollListener {
    }
}
