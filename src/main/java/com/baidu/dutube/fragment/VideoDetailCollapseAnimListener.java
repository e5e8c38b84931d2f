package com.baidu.dutube.fragment;

import android.text.TextUtils;
import android.view.View;

import com.baidu.dutube.bus.CacheManager;
import com.baidu.dutube.event.request.VerticalSubscriber.VerticalRequestEvent;
import com.baidu.dutube.fragment.VideoDetailFragment.EmptyAnimatorListener;

class VideoDetailCollapseAnimListener extends EmptyAnimatorListener {

  final VideoDetailFragment fragment;

  VideoDetailCollapseAnimListener(VideoDetailFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void c(com.c.a.a animation) {
    fragment.viewState = 3;
    if (fragment.viewHolder != null && fragment.viewHolder.titleView != null) {
      fragment.panelWidth = fragment.viewHolder.titleView.getWidth();
    }

    if (fragment.viewHolder != null && fragment.viewHolder.playerContainer != null) {
      fragment.viewHolder.playerContainer.setClickable(true);
    }

    if (fragment.newVideoPending && fragment.currentVideo != null) {
      fragment.newVideoPending = false;
      boolean forceLoad = TextUtils.isEmpty(fragment.currentVideo.urlId);
      fragment.lastLoadTimeMillis = System.currentTimeMillis();
      CacheManager
      .getInstance()
      .getEventBus()
      .post(new VerticalRequestEvent(null, VideoDetailFragment.class,
          fragment.currentVideo, true, forceLoad));
    }
  };

  @Override
  public void a(com.c.a.a animation) {
    if (fragment.viewHolder != null && fragment.viewHolder.playerContainer != null) {
      fragment.viewHolder.playerContainer.setVisibility(View.VISIBLE);
    }
  }
}
