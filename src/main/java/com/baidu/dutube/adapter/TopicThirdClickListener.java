/*
 * Opens the third topic of a grid row: a tap posts a topic-detail navigation event carrying
 * element 2 of the row's PlayTag array on the shared bus. The grid adapter attaches it only when
 * the row's layout has a third cell.
 */
package com.baidu.dutube.adapter;

import android.view.View;

import com.baidu.dutube.bus.CacheManager;
import com.baidu.dutube.data.model.PlayTag;
import com.baidu.dutube.fragment.VideoTopicDetailFragment;

/**
 * Call back function.
 */
class TopicThirdClickListener implements View.OnClickListener {
    final TopicGridAdapter adapter;
    private final PlayTag [] topics;
    
    TopicThirdClickListener(TopicGridAdapter adapter, PlayTag[] topics) {
        this.adapter = adapter;
        this.topics = topics;
    }

    @Override
    public void onClick(View v) {
        VideoTopicDetailFragment.NavigateEvent e = new VideoTopicDetailFragment.NavigateEvent();
        e.category = topics[2];
        CacheManager.getInstance().getEventBus().post(e);
    }
}
