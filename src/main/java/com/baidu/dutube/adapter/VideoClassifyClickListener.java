/*
 * On tap, posts a CategoryEvent, a type declared by VideoClassifyFragment, on the shared event
 * bus. The event carries the tapped category with visible set to true.
 */
package com.baidu.dutube.adapter;

import android.view.View;

import com.baidu.dutube.bus.CacheManager;
import com.baidu.dutube.data.model.Category;
import com.baidu.dutube.fragment.VideoClassifyFragment;

/* package */class VideoClassifyClickListener implements View.OnClickListener {
        final FeedAdapter adapter;
        private final Category category;

        /* package */VideoClassifyClickListener(FeedAdapter adapter, Category category) {
            this.adapter = adapter;
            this.category = category;
        }

        @Override
        public void onClick(View v) {
            VideoClassifyFragment.CategoryEvent event = new VideoClassifyFragment.CategoryEvent();
            event.category = category;
            event.visible = true;
            CacheManager.getInstance().getEventBus().post(event);
        }
    }
