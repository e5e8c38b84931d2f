package com.baidu.dutube.adapter;

import android.view.View;

import com.baidu.dutube.data.model.Category;
import com.baidu.dutube.fragment.VideoClassifyFragment;
import com.baidu.dutube.bus.CacheManager;

class ClassifyClickListener implements View.OnClickListener {
    final VideoListAdapter2 owner;
    private final Category category;

    ClassifyClickListener(VideoListAdapter2 videoListAdapter2, Category category) {
        owner = videoListAdapter2;
        this.category = category;
    }

    @Override
    public void onClick(View v) {
        VideoClassifyFragment.CategoryEvent categoryEvent = new VideoClassifyFragment.CategoryEvent();
        categoryEvent.category = category;
        categoryEvent.visible = true;
        CacheManager.getInstance().getEventBus().post(categoryEvent);
    }
}
