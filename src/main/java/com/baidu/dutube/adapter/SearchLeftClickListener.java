/*
 * Handles a tap on a suggestion's main keyword. It logs a tracker event and reports a
 * "search"/"visit" analytics event with a type code and the keyword. It then stores the same code
 * in word.source and posts the SearchWord on the shared EventBus.
 */
package com.baidu.dutube.adapter;

import android.view.View;

import com.baidu.dutube.analytics.Analytics;
import com.baidu.dutube.bus.CacheManager;
import com.baidu.dutube.util.EventTracker;

import java.util.HashMap;

class SearchLeftClickListener implements View.OnClickListener {

    final ExpandableSearchAdapter adapter;

    private final int childType;

    private final ExpandableSearchAdapter.SearchWord word;

    SearchLeftClickListener(ExpandableSearchAdapter adapter, int childType,
            ExpandableSearchAdapter.SearchWord word) {
        this.adapter = adapter;
        this.childType = childType;
        this.word = word;
    }

    @Override
    public void onClick(View view) {
        // Recent-search rows (TYPE_THIRD) report type 6 and the se_history_click event. Every
        // other type, such as hot words, reports type 2 and hotwords_click.
        if (childType == ExpandableSearchAdapter.TYPE_THIRD) {
            EventTracker.trackEvent("search_details", "se_history_click", null);
            HashMap<String, String> params = new HashMap<String, String>(4);
            params.put("type", String.valueOf(6));
            params.put("wd", word.keyword);
            Analytics.reportEventWithParams("search", "visit", params);
            // The source is stored on the adapter's own SearchWord, so the list entry keeps this
            // value.
            word.source = 6;
        } else {
            EventTracker.trackEvent("search_details", "hotwords_click", null);
            HashMap<String, String> params = new HashMap<String, String>(4);
            params.put("type", String.valueOf(2));
            params.put("wd", word.keyword);
            Analytics.reportEventWithParams("search", "visit", params);
            word.source = 2;
        }
        // The original object is posted, with its subKeyword still attached.
        CacheManager.getInstance().getEventBus().post(word);
    }
}
