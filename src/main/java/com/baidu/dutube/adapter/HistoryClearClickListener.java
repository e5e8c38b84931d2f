/*
 * Handles a tap on the clear-history control by posting a HistoryCleanEvent on the shared event
 * bus, where a subscriber does the actual clearing. It then reports the tap to two analytics
 * channels.
 */
package com.baidu.dutube.adapter;

import android.view.View;

import com.baidu.dutube.analytics.Analytics;
import com.baidu.dutube.bus.CacheManager;
import com.baidu.dutube.data.model.HistoryCleanEvent;

class HistoryClearClickListener implements View.OnClickListener {
    final SearchSuggestionAdapter adapter;

    HistoryClearClickListener(SearchSuggestionAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {

        HistoryCleanEvent e = new HistoryCleanEvent();
        CacheManager.getInstance().getEventBus().post(e);
        // ANALYTICS
        Analytics.reportEvent("search","his_clean");
		com.baidu.dutube.util.EventTracker.trackEvent("search_details", "se_history_clean", "");
    }
}
