package com.baidu.dutube.fragment;

import android.view.View;
import android.view.ViewTreeObserver;

class SearchLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

  final SearchVideoFragment fragment;
  private final View anchorView;

  SearchLayoutListener(SearchVideoFragment fragment, View anchorView) {
    this.fragment = fragment;
    this.anchorView = anchorView;
  }

  /**
   * 150 is raw pixels, not scaled by density. The cursor shows only while the gap exceeds it.
   */
  @Override
  public void onGlobalLayout() {
    // A large gap between the root and the view height means the soft keyboard is shown
    final int heightDiff = anchorView.getRootView().getHeight() - anchorView.getHeight();
    final int threshhold = 150;
    if (heightDiff > threshhold) {
      fragment.searchInput.setCursorVisible(true);
    } else {
      fragment.searchInput.setCursorVisible(false);
    }
  }

}
