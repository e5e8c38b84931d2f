/*
 * Turns a URL received from the banner page into a play request. It wraps the URL in a new
 * VideoInfo, wraps that in QueryParams and posts it on the shared event bus. A null or empty URL
 * posts nothing.
 */
package com.baidu.dutube.ads;

import android.text.TextUtils;
import android.util.Log;

import com.baidu.dutube.bus.CacheManager;
import com.baidu.dutube.data.model.VideoInfo;
import com.baidu.dutube.event.QueryParams;

class PlayRunnable implements Runnable {

    PlayRunnable(final BannerViewHandler.JsBridge bridge, final String url) {
        this.bridge = bridge;
        this.url = url;
    }

    final BannerViewHandler.JsBridge bridge;

    private final String url;

    @Override
    public void run() {
        Log.d("lupai", "gotoPlay--->");
        if (!TextUtils.isEmpty(url)) {
            // play it
            VideoInfo video = new VideoInfo();
            video.url = url;
            QueryParams params = new QueryParams(video);
            CacheManager.getInstance().getEventBus().post(params);
        }
    }
}
