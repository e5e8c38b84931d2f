/*
 * Starts the fragment's search when the keyboard action key reports search, send, next, done or
 * go.
 */
package com.baidu.dutube.fragment;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {

  final SearchVideoFragment fragment;

  SearchEditorActionListener(SearchVideoFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_SEND
        || actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE
        || actionId == EditorInfo.IME_ACTION_GO) {
      fragment.onSearchClicked();
    }
    // Returning false leaves the action unconsumed, so the editor's default handling still runs
    // after the search starts.
    return false;
  }

}
