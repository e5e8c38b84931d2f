/*
 * When the animation ends, sets the detail view state to 4 and sets the panel width to the mini
 * player width. It also makes the player container unclickable.
 */
package com.baidu.dutube.fragment;

import com.baidu.dutube.fragment.VideoDetailFragment.EmptyAnimatorListener;

class VideoDetailAnimEndListener extends EmptyAnimatorListener {

  final VideoDetailFragment fragment;

  VideoDetailAnimEndListener(VideoDetailFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
    fragment.viewState = 4;
    fragment.panelWidth = fragment.miniPlayerWidth;
    if (fragment.viewHolder != null && fragment.viewHolder.playerContainer != null) {
      fragment.viewHolder.playerContainer.setClickable(false);
    }
  };
}
