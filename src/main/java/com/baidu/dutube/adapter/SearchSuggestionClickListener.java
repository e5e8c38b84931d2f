package com.baidu.dutube.adapter;

import android.view.View;

import com.baidu.dutube.bus.CacheManager;
import com.baidu.dutube.analytics.Analytics;
import com.baidu.dutube.util.EventTracker;

import java.util.HashMap;

/* package */class SearchSuggestionClickListener implements View.OnClickListener {
        final ExpandableSearchAdapter adapter;
        private final int type;
        private final ExpandableSearchAdapter.SearchWord item;

        /* package */SearchSuggestionClickListener(ExpandableSearchAdapter adapter,
                int type, ExpandableSearchAdapter.SearchWord item) {
            this.adapter = adapter;
            this.type = type;
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // type 2 is an entry from the search history, anything else a hot word
            if (type == 2) {
                EventTracker.trackEvent("search_details", "se_history_click", null);
                HashMap<String, String> params = new HashMap<String, String>(4);
                int sourcetype = 6;
                params.put("type", String.valueOf(sourcetype));
                item.source = sourcetype;
                params.put("wd", item.subKeyword);
                Analytics
                        .reportEventWithParams("search", "visit", params);
            } else {
                EventTracker.trackEvent("search_details", "hotwords_click", null);
                HashMap<String, String> params = new HashMap<String, String>(4);
                int sourcetype = 2;
                params.put("type", String.valueOf(sourcetype));
                item.source = sourcetype;
                params.put("wd", item.subKeyword);
                Analytics
                        .reportEventWithParams("search", "visit", params);
            }
            ExpandableSearchAdapter.SearchWord word = new ExpandableSearchAdapter.SearchWord();
            word.keyword = item.subKeyword;
            word.source = item.source;
            CacheManager.getInstance().getEventBus().post(word);
        }
    }
