/*
 * Forwards each click to the search fragment by calling setInputFocus with true.
 */
package com.baidu.dutube.fragment;

import android.view.View;

class SearchClearClickListener implements View.OnClickListener {

  final SearchVideoFragment fragment;

  SearchClearClickListener(SearchVideoFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    fragment.setInputFocus(true);
  }
}
