/*
 * Turns a tap on a full-size player row of VideoListAdapter into a QueryParams request on the
 * shared bus. Starting from the tapped video, it adds the adapter's source and the row position
 * when a source is set. For channel adapters it also adds the page and the channel's id_label, for
 * example 3_Music for id 3 and label Music. Unlike the feed version, it sets no count.
 */
package com.baidu.dutube.adapter;

import android.text.TextUtils;
import android.view.View;

import com.baidu.dutube.bus.CacheManager;
import com.baidu.dutube.data.model.Category;
import com.baidu.dutube.data.model.VideoInfo;
import com.baidu.dutube.event.QueryParams;

import de.greenrobot.event.EventBus;

/* package */class VideoItemClickListener implements View.OnClickListener {
        final VideoListAdapter adapter;
        private final VideoInfo item;
        private final int position;

        /* package */VideoItemClickListener(VideoListAdapter adapter, VideoInfo item,
                int position) {
            this.adapter = adapter;
            this.item = item;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            EventBus bus = CacheManager.getInstance().getEventBus();
            QueryParams params = new QueryParams(item);
            if (!TextUtils.isEmpty(adapter.source)) {
                params.name = adapter.source;
                params.page = position;
            }
            Category category = adapter.channel;
            if (category != null) {
                params.url = adapter.page;
                params.title = category.idNumber + "_" + category.label;
            }
            bus.post(params);
        }
    }
