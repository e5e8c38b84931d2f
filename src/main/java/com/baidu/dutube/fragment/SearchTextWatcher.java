/*
 * Reacts to each edit of the search input. While the fragment's searching flag is set, a change
 * only clears the flag, and resets the screen to the hot words list if the text is empty. Without
 * the flag, a change clears old results. It then either resets to hot words for empty text, or
 * shows the clear button and requests suggestions for the new text.
 */
package com.baidu.dutube.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.baidu.dutube.bus.CacheManager;
import com.baidu.dutube.data.model.VideoInfo;
import com.baidu.dutube.api.request.ApiRequestHandler.CancelEvent;

class SearchTextWatcher implements TextWatcher {

  final SearchVideoFragment fragment;

  SearchTextWatcher(SearchVideoFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void afterTextChanged(Editable s) {
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    // While searching is set, the change consumes the flag and never requests suggestions; only
    // empty text resets the view.
    if (fragment.searching) {
      fragment.searching = false;

      if (TextUtils.isEmpty(s)) {
        CancelEvent event = new CancelEvent(fragment);
        CacheManager.getInstance().getEventBus().post(event);
        fragment.clearButton.setVisibility(View.GONE);
        fragment.resultList.setVisibility(View.GONE);
        fragment.setEmptyVisible(false);
        fragment.hotwordsList.setVisibility(View.VISIBLE);
        fragment.progressBar.setVisibility(View.GONE);
        fragment.searchState = SearchVideoFragment.STATE_DEFAULT;
        fragment.showCancelButton();
      }
    } else {
      fragment.searchInput.setCursorVisible(true);
      fragment.setInputFocus(false);
      if (TextUtils.isEmpty(s)) {
        fragment.clearButton.setVisibility(View.GONE);
        fragment.resultList.setVisibility(View.GONE);
        fragment.setEmptyVisible(false);
        fragment.hotwordsList.setVisibility(View.VISIBLE);
        fragment.progressBar.setVisibility(View.GONE);
        fragment.searchState = SearchVideoFragment.STATE_DEFAULT;
        fragment.showCancelButton();
        CancelEvent event = new CancelEvent(fragment);
        CacheManager.getInstance().getEventBus().post(event);
      } else {
        fragment.clearButton.setVisibility(View.VISIBLE);
        fragment.showSearchButton();
      }

      // Result data is cleared on every unflagged change, empty or not, so old videos are not
      // shown against the new text.
      if (fragment.resultAdapter != null) {
        fragment.resultAdapter.setArrayData((VideoInfo[]) null);
      }

      // Suggestions are requested only for non-empty text, after the page is switched to loading.
      if (!TextUtils.isEmpty(s)) {
        fragment.switchPage(SearchVideoFragment.PAGE_LOADING);
        fragment.requestSuggest(s.toString());
      }
    }
  }
}
