/*
 * Handles a tap on the search list, which shows either video results or keyword suggestions
 * depending on which adapter it wraps. A result tap posts a QueryParams event describing the
 * chosen video on the shared event bus. A suggestion tap logs and tracks it, puts the word in the
 * input and starts a new search of type 3 through the fragment.
 */
package com.baidu.dutube.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;

import com.baidu.dutube.adapter.VideoListAdapter;
import com.baidu.dutube.bus.CacheManager;
import com.baidu.dutube.data.model.VideoInfo;
import com.baidu.dutube.event.QueryParams;
import com.baidu.dutube.util.EventTracker;
import com.baidu.dutube.util.ClickTracker;

import de.greenrobot.event.EventBus;

class SearchItemClickListener implements AdapterView.OnItemClickListener {

  final SearchVideoFragment fragment;

  SearchItemClickListener(SearchVideoFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    HeaderViewListAdapter adapter = (HeaderViewListAdapter) fragment.resultList.getAdapter();
    // The list position is shifted down by one to index the wrapped adapter, e.g. tapped row 3
    // reads item 2.
    position -= 1;
    if (adapter.getWrappedAdapter() instanceof VideoListAdapter) {

      if (fragment.resultAdapter != null) {
        VideoInfo data = (VideoInfo) fragment.resultAdapter.getItem(position);
        QueryParams params = new QueryParams(data);
        ClickTracker.instance.trackSearchPosition(position);
        EventBus bus = CacheManager.getInstance().getEventBus();
        fragment.hideKeyboard();
        params.name = "search";
        params.tag = fragment.searchKeyword;
        params.categoryId = fragment.searchType;
        // The zero-based item index is sent both as page and, as text, in title.
        params.page = position;
        params.url = "search_details";
        params.title = String.valueOf(position);
        params.loading = true;
        bus.post(params);
      }
    } else {
      // Any adapter other than VideoListAdapter is treated as the suggestion list, whose items are
      // strings.
      if (fragment.suggestAdapter != null) {
        String addr = (String) fragment.suggestAdapter.getItem(position);
        fragment.logSearchVisit(addr, 3);
        EventTracker.trackEvent("search_details", "sug_click", "");
        EventTracker.trackEvent("search_details", "search_times", "");
        fragment.setSearchText(addr);
        fragment.searchType = 3;
        fragment.searchKeyword = addr;
        fragment.searching = true;
        fragment.searchState = SearchVideoFragment.STATE_LOADING;
        fragment.hideKeyboard();
        fragment.doSearch(addr);
      }
    }
  }
}
