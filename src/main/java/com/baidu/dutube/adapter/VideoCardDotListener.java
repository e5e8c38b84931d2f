/*
 * Handles a tap on a feed card's dot button by posting a VideoClickInfo with the tapped view,
 * video and row, plus the FeedAdapter's list type, compact mode and source tag. Only embedded
 * feeds report an analytics event first. sourceId is set from the channel as id_label, and when a
 * topic is also present, its tagId_name overwrites that value, so the topic wins over the channel.
 */
package com.baidu.dutube.adapter;

import android.view.View;

import com.baidu.dutube.bus.CacheManager;
import com.baidu.dutube.data.model.Category;
import com.baidu.dutube.data.model.VideoInfo;
import com.baidu.dutube.analytics.Analytics;

/* package */class VideoCardDotListener implements View.OnClickListener {
        final FeedAdapter adapter;
        private final VideoInfo item;
        private final int position;

        /* package */VideoCardDotListener(FeedAdapter adapter, VideoInfo item, int position) {
            this.adapter = adapter;
            this.item = item;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (adapter.embedded) Analytics.reportEvent(adapter.listType, "dotclick");

            VideoListAdapter.VideoClickInfo params = new VideoListAdapter.VideoClickInfo();
            params.view = v;
            params.item = item;
            params.source = adapter.listType;
            params.position = position;
            params.compact = adapter.compactMode;
            params.page = adapter.sourceTag;
            Category category = adapter.channel;
            if (category != null) {
                params.page = adapter.sourceTag;
                params.sourceId = category.idNumber + "_" + category.label;
            }
            if (adapter.topic != null) {
                params.page = adapter.sourceTag;
                params.sourceId = adapter.topic.tagId + "_" + adapter.topic.name;
            }
            CacheManager.getInstance().getEventBus().post(params);
        }
    }
