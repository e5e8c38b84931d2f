/*
 * Opens the topic detail page for a tapped tag. It builds a NavigateEvent carrying the tag and the
 * source "taglist", reports the tap to two analytics sinks, and then posts the event on the shared
 * bus for a subscriber to handle.
 */
package com.baidu.dutube.adapter;

import android.view.View;

import com.baidu.dutube.bus.CacheManager;
import com.baidu.dutube.data.model.PlayTag;
import com.baidu.dutube.fragment.VideoTopicDetailFragment;
import com.baidu.dutube.analytics.Analytics;
import com.baidu.dutube.util.EventTracker;

import java.util.HashMap;

/* package */class TagClickListener implements View.OnClickListener {
        final ExpandableSearchAdapter adapter;
        private final PlayTag tag;

        /* package */TagClickListener(ExpandableSearchAdapter adapter, PlayTag tag) {
            this.adapter = adapter;
            this.tag = tag;
        }

        @Override
        public void onClick(View v) {
            VideoTopicDetailFragment.NavigateEvent event = new VideoTopicDetailFragment.NavigateEvent();
            event.category = tag;

            HashMap<String, String> params = new HashMap<String, String>(3);
            params.put("tag", event.category.tagId);
            Analytics.reportEventWithParams("taglist",
                    "labelclick", params);
            event.source = "taglist";
            // The tracking label joins id and name with an underscore; for example, id 12 and name
            // Pop give 12_Pop.
            EventTracker.trackEvent("topic_details", "visit", event.category.tagId + "_"
                    + event.category.name);
            CacheManager.getInstance().getEventBus().post(event);
        }
    }
