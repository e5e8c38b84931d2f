/*
 * Turns a tap on a video thumbnail into a QueryParams event posted on the shared bus. The event
 * carries the video, its list position and the owning adapter's page and source names, which this
 * listener reads when the tap happens.
 */
package com.baidu.dutube.adapter;

import android.text.TextUtils;
import android.view.View;

import com.baidu.dutube.bus.CacheManager;
import com.baidu.dutube.data.model.VideoInfo;
import com.baidu.dutube.event.QueryParams;

import de.greenrobot.event.EventBus;

/**
 * Call back function.
 */
class MovieItemClickListener implements View.OnClickListener {
    final MovieListAdapter adapter;
    private final VideoInfo video;
    private final int position;

    MovieItemClickListener(MovieListAdapter adapter, VideoInfo video, int position) {
        this.adapter = adapter;
        this.video = video;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
    	
    	EventBus bus = CacheManager.getInstance().getEventBus();
        
    	QueryParams queryParam = new QueryParams(video);
        // An empty page name leaves the name that the QueryParams constructor set.
        if(!TextUtils.isEmpty(adapter.pageName)) {
        	queryParam.name = adapter.pageName;
        }
        
        // The page field carries the row position and the url field carries the adapter's source
        // name; title is set to a fixed tag.
        queryParam.page = position;
        queryParam.url = adapter.sourceName;
        queryParam.title = "4_mv";
        
        bus.post(queryParam);
    }
}
