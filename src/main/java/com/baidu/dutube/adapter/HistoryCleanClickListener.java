/*
 * On tap, records a search-history clean tracking event, then posts a new HistoryCleanEvent on the
 * app's shared event bus; the clearing itself is left to whichever subscriber handles that event.
 */
package com.baidu.dutube.adapter;

import android.view.View;

import com.baidu.dutube.bus.CacheManager;
import com.baidu.dutube.data.model.HistoryCleanEvent;
import com.baidu.dutube.util.EventTracker;

/* package */class HistoryCleanClickListener implements View.OnClickListener {
        final ExpandableSearchAdapter adapter;

        /* package */HistoryCleanClickListener(ExpandableSearchAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onClick(View v) {
            EventTracker.trackEvent("search_details", "sd_history_clean", null);
            CacheManager.getInstance().getEventBus().post(new HistoryCleanEvent());
        }
    }
