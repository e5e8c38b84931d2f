/*
 * Handles a tap on a suggestion's second term. It runs the same tracking and analytics as the
 * keyword listener but reports subKeyword as the search word. It then posts a new SearchWord whose
 * keyword is that subKeyword, so subscribers treat it as a plain keyword search.
 */
package com.baidu.dutube.adapter;

import android.view.View;

import com.baidu.dutube.analytics.Analytics;
import com.baidu.dutube.bus.CacheManager;
import com.baidu.dutube.util.EventTracker;

import java.util.HashMap;

class SearchRightClickListener implements View.OnClickListener {

    final ExpandableSearchAdapter adapter;

    private final int childType;

    private final ExpandableSearchAdapter.SearchWord word;

    SearchRightClickListener(ExpandableSearchAdapter adapter, int childType,
            ExpandableSearchAdapter.SearchWord word) {
        this.adapter = adapter;
        this.childType = childType;
        this.word = word;
    }

    @Override
    public void onClick(View view) {
        // Type codes match the keyword listener: 6 for recent searches (TYPE_THIRD) and 2 for
        // everything else.
        if (childType == ExpandableSearchAdapter.TYPE_THIRD) {
            EventTracker.trackEvent("search_details", "se_history_click", null);
            HashMap<String, String> params = new HashMap<String, String>(4);
            params.put("type", String.valueOf(6));
            params.put("wd", word.subKeyword);
            // source is still written onto the shared SearchWord, even though a new object is
            // posted.
            word.source = 6;
            Analytics.reportEventWithParams("search", "visit", params);
        } else {
            EventTracker.trackEvent("search_details", "hotwords_click", null);
            HashMap<String, String> params = new HashMap<String, String>(4);
            params.put("type", String.valueOf(2));
            params.put("wd", word.subKeyword);
            word.source = 2;
            Analytics.reportEventWithParams("search", "visit", params);
        }
        // A new object keeps the list entry's keyword intact. Only keyword and source are set, so
        // its subKeyword stays null.
        ExpandableSearchAdapter.SearchWord searchWord = new ExpandableSearchAdapter.SearchWord();
        searchWord.keyword = word.subKeyword;
        searchWord.source = word.source;
        CacheManager.getInstance().getEventBus().post(searchWord);
    }
}
