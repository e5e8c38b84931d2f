/*
 * Retries loading: posts a request for the current video with both flags true on the shared bus,
 * then leaves fullscreen and reloads suggestions.
 */
package com.baidu.dutube.fragment;

import android.view.View;

import com.baidu.dutube.bus.CacheManager;
import com.baidu.dutube.api.request.VerticalRequestHandler.VerticalRequestEvent;

class VideoDetailRetryListener implements View.OnClickListener {

  final VideoDetailFragment fragment;

  VideoDetailRetryListener(VideoDetailFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    // Unlike the collapse listener, which forces a load only for an empty urlId, this always
    // passes true as the last flag.
    CacheManager
    .getInstance()
    .getEventBus()
    .post(new VerticalRequestEvent(null, VideoDetailFragment.class,
        fragment.currentVideo, true, true));
    fragment.setFullscreen(false);
    fragment.loadSuggestions();
  }
}
