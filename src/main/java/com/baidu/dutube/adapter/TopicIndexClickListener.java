package com.baidu.dutube.adapter;

import android.view.View;

import com.baidu.dutube.bus.CacheManager;
import com.baidu.dutube.data.model.PlayTag;
import com.baidu.dutube.fragment.VideoTopicDetailFragment;

/**
 * Call back function.
 */
class TopicIndexClickListener implements View.OnClickListener {
    final TopicGridAdapter adapter;
    private final PlayTag [] topics;
    private final int index;
    
    TopicIndexClickListener(TopicGridAdapter adapter, PlayTag[] topics, int index) {
        this.adapter = adapter;
        this.topics = topics;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        VideoTopicDetailFragment.NavigateEvent e = new VideoTopicDetailFragment.NavigateEvent();
        e.category = topics[index];
        CacheManager.getInstance().getEventBus().post(e);
    }
}
