/*
 * Opens the second topic of a grid row: a tap posts a topic-detail navigation event carrying
 * element 1 of the row's PlayTag array on the shared bus. The grid adapter attaches it to the
 * second cell of rows with three or more tags.
 */
package com.baidu.dutube.adapter;

import android.view.View;

import com.baidu.dutube.bus.CacheManager;
import com.baidu.dutube.data.model.PlayTag;
import com.baidu.dutube.fragment.VideoTopicDetailFragment;

/**
 * Call back function.
 */
class TopicSecondClickListener implements View.OnClickListener {
    final TopicGridAdapter adapter;
    private final PlayTag [] topics;
    
    TopicSecondClickListener(TopicGridAdapter adapter, PlayTag[] topics) {
        this.adapter = adapter;
        this.topics = topics;
    }

    @Override
    public void onClick(View v) {
        VideoTopicDetailFragment.NavigateEvent e = new VideoTopicDetailFragment.NavigateEvent();
        e.category = topics[1];
        CacheManager.getInstance().getEventBus().post(e);
    }
}
