/*
 * Posts a VideoClickInfo when a row's dot button in VideoListAdapter is tapped, filled from the
 * adapter's source, compact flag and page plus the tapped view, video and position. Only adapters
 * built with the (Category, source, page) constructor have searching set, and they report a dot
 * click to analytics first. sourceId comes from the channel as id_label, and a tag, when present,
 * overwrites it with tagId_name. The item may be null, because getView attaches this listener even
 * to rows without data.
 */
package com.baidu.dutube.adapter;

import android.view.View;

import com.baidu.dutube.bus.CacheManager;
import com.baidu.dutube.data.model.Category;
import com.baidu.dutube.data.model.VideoInfo;
import com.baidu.dutube.analytics.Analytics;

/* package */class VideoDotClickListener implements View.OnClickListener {
        final VideoListAdapter adapter;
        private final VideoInfo item;
        private final int position;

        /* package */VideoDotClickListener(VideoListAdapter adapter, VideoInfo item, int position) {
            this.adapter = adapter;
            this.item = item;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (adapter.searching) Analytics.reportEvent(adapter.source, "dotclick");

            VideoListAdapter.VideoClickInfo params = new VideoListAdapter.VideoClickInfo();
            params.view = v;
            params.item = item;
            params.source = adapter.source;
            params.position = position;
            params.compact = adapter.compact;
            params.page = adapter.page;
            Category category = adapter.channel;
            if (category != null) {
                params.page = adapter.page;
                params.sourceId = category.idNumber + "_" + category.label;
            }
            if (adapter.tag != null) {
                params.page = adapter.page;
                params.sourceId = adapter.tag.tagId + "_" + adapter.tag.name;
            }
            CacheManager.getInstance().getEventBus().post(params);
        }
    }
