/*
 * When the animation starts, this listener shows the player container. When it ends, it sets view
 * state 3, stores the title view's width as the panel width and makes the player clickable. If
 * newVideoPending is set, the end also clears that flag and posts a request to load the current
 * video.
 */
package com.baidu.dutube.fragment;

import android.text.TextUtils;
import android.view.View;

import com.baidu.dutube.bus.CacheManager;
import com.baidu.dutube.api.request.VerticalRequestHandler.VerticalRequestEvent;
import com.baidu.dutube.fragment.VideoDetailFragment.EmptyAnimatorListener;

class VideoDetailCollapseAnimListener extends EmptyAnimatorListener {

  final VideoDetailFragment fragment;

  VideoDetailCollapseAnimListener(VideoDetailFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
    fragment.viewState = 3;
    if (fragment.viewHolder != null && fragment.viewHolder.titleView != null) {
      fragment.panelWidth = fragment.viewHolder.titleView.getWidth();
    }

    if (fragment.viewHolder != null && fragment.viewHolder.playerContainer != null) {
      fragment.viewHolder.playerContainer.setClickable(true);
    }

    if (fragment.newVideoPending && fragment.currentVideo != null) {
      fragment.newVideoPending = false;
      // An empty urlId sets forceLoad, which is passed as the request's last argument.
      boolean forceLoad = TextUtils.isEmpty(fragment.currentVideo.urlId);
      // The load time is recorded just before the request is posted.
      fragment.lastLoadTimeMillis = System.currentTimeMillis();
      CacheManager
      .getInstance()
      .getEventBus()
      .post(new VerticalRequestEvent(null, VideoDetailFragment.class,
          fragment.currentVideo, true, forceLoad));
    }
  };

  @Override
  public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
    if (fragment.viewHolder != null && fragment.viewHolder.playerContainer != null) {
      fragment.viewHolder.playerContainer.setVisibility(View.VISIBLE);
    }
  }
}
