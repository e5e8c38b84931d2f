/*
 * Wraps a tap on a MovieListAdapter video into a VideoListAdapter.VideoClickInfo holding the view,
 * video and position, then posts it on the shared EventBus.
 */
package com.baidu.dutube.adapter;

import android.view.View;

import com.baidu.dutube.data.model.VideoInfo;
import com.baidu.dutube.bus.CacheManager;

class VideoClickListener implements View.OnClickListener {
    final MovieListAdapter owner;
    private final VideoInfo video;
    private final int position;

    VideoClickListener(MovieListAdapter movieListAdapter, VideoInfo video, int position) {
        owner = movieListAdapter;
        this.video = video;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        VideoListAdapter.VideoClickInfo item = new VideoListAdapter.VideoClickInfo();
        item.view = v;
        item.item = video;
        item.position = position;
        // The owner's pageName fills source and its sourceName fills page. sourceId is the fixed
        // tag "4_mv" for every click from this adapter.
        item.source = owner.pageName;
        item.compact = false;
        item.page = owner.sourceName;
        item.sourceId = "4_mv";
        CacheManager.getInstance().getEventBus().post(item);
    }
}
