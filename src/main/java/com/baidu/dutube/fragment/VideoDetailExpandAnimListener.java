/*
 * When the animation ends, hides the player container and sets view state 2. With fullWidth, it
 * first puts the container's translation back to 0, the panel alpha to 1 and the content view to
 * full width. These are values the swipe listener changes during a drag.
 */
package com.baidu.dutube.fragment;

import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.baidu.dutube.fragment.VideoDetailFragment.EmptyAnimatorListener;
import com.nineoldandroids.view.ViewHelper;

class VideoDetailExpandAnimListener extends EmptyAnimatorListener {

  final VideoDetailFragment fragment;
  private final boolean fullWidth;

  VideoDetailExpandAnimListener(VideoDetailFragment fragment, boolean fullWidth) {
    this.fragment = fragment;
    this.fullWidth = fullWidth;
  }

  @Override
  public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
    if (fragment.viewHolder != null && fragment.viewHolder.playerContainer != null) {
      fragment.viewHolder.playerContainer.setVisibility(View.INVISIBLE);
    }

    // Without fullWidth, any translation, alpha or size left by a drag stays as it is.
    if (fragment.viewHolder != null && fullWidth) {
      if (fragment.viewHolder.playerContainer != null) {
        ViewHelper.setTranslationY(fragment.viewHolder.playerContainer, 0);
      }

      if (fragment.viewHolder.panelView != null) {
        ViewHelper.setAlpha(fragment.viewHolder.panelView, 1);
      }

      if (fragment.viewHolder.contentView != null) {
        LayoutParams params = fragment.viewHolder.contentView.getLayoutParams();
        params.width = LayoutParams.MATCH_PARENT;
        params.height = LayoutParams.WRAP_CONTENT;
        fragment.viewHolder.contentView.setLayoutParams(params);
      }
    }
    fragment.viewState = 2;
  };
}
