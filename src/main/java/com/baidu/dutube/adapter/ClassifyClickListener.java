/*
 * Turns a tap on a category view into a VideoClassifyFragment.CategoryEvent that carries the bound
 * Category with visible set to true. The event is posted on the shared CacheManager EventBus, so
 * whichever subscriber is registered there reacts to it.
 */
package com.baidu.dutube.adapter;

import android.view.View;

import com.baidu.dutube.data.model.Category;
import com.baidu.dutube.fragment.VideoClassifyFragment;
import com.baidu.dutube.bus.CacheManager;

class ClassifyClickListener implements View.OnClickListener {
    final MovieListAdapter owner;
    private final Category category;

    ClassifyClickListener(MovieListAdapter movieListAdapter, Category category) {
        owner = movieListAdapter;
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
