/*
 * Hides the search fragment's soft keyboard as soon as the user starts dragging the list with a
 * finger. All other scroll states and every scroll position are ignored.
 */
package com.baidu.dutube.fragment;

import android.widget.AbsListView;

class SearchScrollListener implements AbsListView.OnScrollListener {

  final SearchVideoFragment fragment;

  SearchScrollListener(SearchVideoFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
      int totalItemCount) {
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
      fragment.hideKeyboard();
    }
  }
}
