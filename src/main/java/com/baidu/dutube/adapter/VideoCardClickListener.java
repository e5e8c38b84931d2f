/*
 * Turns a tap on a feed video card into a QueryParams request posted on the shared event bus. It
 * starts from the tapped VideoInfo and copies context from the owning FeedAdapter. The list type
 * and row position are added only when a list type is set, and the category id is added on every
 * tap. When the feed belongs to a channel, the source tag and an id_label string are added too.
 */
package com.baidu.dutube.adapter;

import android.text.TextUtils;
import android.view.View;

import com.baidu.dutube.bus.CacheManager;
import com.baidu.dutube.data.model.Category;
import com.baidu.dutube.data.model.VideoInfo;
import com.baidu.dutube.event.QueryParams;

import de.greenrobot.event.EventBus;

/* package */class VideoCardClickListener implements View.OnClickListener {
        final FeedAdapter adapter;
        private final VideoInfo item;
        private final int position;

        /* package */VideoCardClickListener(FeedAdapter adapter, VideoInfo item,
                int position) {
            this.adapter = adapter;
            this.item = item;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            EventBus bus = CacheManager.getInstance().getEventBus();
            QueryParams params = new QueryParams(item);
            if (!TextUtils.isEmpty(adapter.listType)) {
                params.name = adapter.listType;
                params.page = position;
            }
            params.count = adapter.categoryId;
            Category category = adapter.channel;
            if (category != null) {
                params.url = adapter.sourceTag;
                // For example, channel id 7 with label News gives 7_News.
                params.title = category.idNumber + "_" + category.label;
            }
            bus.post(params);
        }

    }
