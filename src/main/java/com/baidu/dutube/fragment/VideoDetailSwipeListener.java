/*
 * Lets the user drag the player container vertically between its full and mini layouts. A down
 * event records the start point and translation. Once vertical movement passes the paging touch
 * slop and beats horizontal movement, moves translate the container, resize the content width and
 * fade the panel. On up or cancel after a drag, it measures the velocity and asks the fragment to
 * go to state 4 or 3; returning false leaves every event unconsumed.
 */
package com.baidu.dutube.fragment;

import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.VelocityTrackerCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.nineoldandroids.view.ViewHelper;

class VideoDetailSwipeListener implements View.OnTouchListener {

  final VideoDetailFragment fragment;
  float startTranslation;
  float downX;
  float downY;
  float lastX;
  float lastY;
  /**
   * Width-to-height ratio of the content view, measured again on each down event.
   */
  float aspectRatio;
  /**
   * Largest allowed translation: the container height minus the mini player's height at that
   * ratio.
   */
  float maxTranslation;
  boolean dragging;

  final ViewConfiguration viewConfiguration;
  final int touchSlop;
  final float density;

  private VelocityTracker velocityTracker;
  private int minFlingVelocity;
  private int maxFlingVelocity;
  private int minFlingDistance;
  private static final int MIN_FLING_VELOCITY_DP = 400;
  private static final int MIN_FLING_DISTANCE_DP = 25; // dp

  VideoDetailSwipeListener(VideoDetailFragment fragment) {
    this.fragment = fragment;
    startTranslation = 0f;
    downX = 0f;
    downY = 0f;
    lastX = 0f;
    lastY = 0f;
    aspectRatio = 0f;
    maxTranslation = 0f;
    dragging = false;
    // The view holder and its player container must exist when this listener is created, since
    // their context is read here.
    viewConfiguration = ViewConfiguration.get(fragment.viewHolder.playerContainer.getContext());
    touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(viewConfiguration);
    density =
        fragment.viewHolder.playerContainer.getContext().getResources()
            .getDisplayMetrics().density;
    // Fling thresholds in pixels, e.g. at density 2 the minimum velocity is 800 px/s and the
    // minimum distance 50 px.
    minFlingVelocity = (int) (MIN_FLING_VELOCITY_DP * density);
    maxFlingVelocity = viewConfiguration.getScaledMaximumFlingVelocity();
    minFlingDistance = (int) (MIN_FLING_DISTANCE_DP * density);
  }

  @Override
  public boolean onTouch(View v, MotionEvent e) {
    final int action = e.getAction();

    // Raw screen coordinates are used, so moving the container under the finger does not shift the
    // tracked position.
    float x = e.getRawX();
    float y = e.getRawY();

    if (velocityTracker == null) {
      velocityTracker = VelocityTracker.obtain();
    }
    velocityTracker.addMovement(e);

    if (action == MotionEvent.ACTION_DOWN) {
      dragging = false;
      lastX = x;
      downX = x;
      lastY = y;
      downY = y;
      startTranslation = ViewHelper.getTranslationY(fragment.viewHolder.playerContainer);
      aspectRatio =
          (float) fragment.viewHolder.contentView.getWidth()
              / fragment.viewHolder.contentView.getHeight();
      // For example, a 1080 by 608 content view gives a ratio near 1.78, and with a 1800 px
      // container and a 480 px mini width the limit is 1800 - 270 = 1530.
      maxTranslation =
          fragment.viewHolder.playerContainer.getHeight()
              - fragment.miniPlayerWidth / aspectRatio;
    } else if (action == MotionEvent.ACTION_MOVE) {
      if (!dragging) {
        float xDiff = Math.abs(x - lastX);
        float yDiff = Math.abs(y - lastY);
        // A drag starts only when vertical movement passes the slop and is larger than horizontal
        // movement, leaving sideways swipes alone.
        if (yDiff > touchSlop && yDiff > xDiff) {
          dragging = true;
          lastY = y - downY > 0 ? downY + touchSlop : downY - touchSlop;
          lastX = x;
        }
      }

      // updateTranslation measures from downY, not lastY, so the container follows the finger from
      // the down point.
      if (dragging) {
        updateTranslation(y);
      }
    } else if ((action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) && dragging) {
      final VelocityTracker vt = velocityTracker;
      // Velocity is in pixels per second and capped at the system maximum fling velocity.
      vt.computeCurrentVelocity(1000, maxFlingVelocity);
      final int yVel =
          (int) VelocityTrackerCompat.getYVelocity(vt,
              MotionEventCompat.getPointerId(e, 0));
      final int initialMotionY = (int) (y - downY);
      settle(isFastFling(yVel, initialMotionY), initialMotionY);
    }

    return false;
  }

  private void updateTranslation(float y) {
    float deltaY = startTranslation + y - downY;
    // A move that would make the translation negative or exceed maxTranslation is ignored, so the
    // last frame stays.
    if (deltaY < 0 || deltaY > maxTranslation) {
      return;
    }
    float ratio;
    float deltaMove = y - downY;
    // A downward drag lowers ratio from 1 toward 0 as it nears the container bottom, e.g. downY
    // 400, height 1800 and a 700 px drag give 1 - 700/1400 = 0.5. An upward drag uses the share of
    // downY covered instead.
    if (deltaMove > 0) {
      ratio =
          1 - deltaMove / (fragment.viewHolder.playerContainer.getHeight() - downY);
    } else {
      ratio = -deltaMove / downY;
    }
    // Width is interpolated between the mini width and the container width by ratio, e.g. 480 +
    // (1080 - 480) * 0.5 = 780.
    fragment.panelWidth =
        (int) (fragment.miniPlayerWidth + (fragment.viewHolder.playerContainer
            .getWidth() - fragment.miniPlayerWidth)
            * ratio);
    // A zero-length animation applies the width to the content view through the fragment's
    // evaluator.
    com.nineoldandroids.animation.ValueAnimator.ofObject(new VideoDetailFragment.WidthAnimationEvaluator(
        fragment.viewHolder.contentView), new Object[] {fragment.panelWidth}).setDuration(0).start();
    ViewHelper.setTranslationY(fragment.viewHolder.playerContainer, startTranslation + y
        - downY);
    ViewHelper.setAlpha(fragment.viewHolder.panelView, ratio);
  }

  // Long drags and fast flings settle in their own direction, short slow drags the other way
  private void settle(int fastFling, int initialMotionY) {
    boolean boolCompleteDrag = true;
    // Drags longer than the container height divided by 2.5 settle in their own direction: down
    // gives state 4, up gives 3.
    if (Math.abs(initialMotionY) > fragment.viewHolder.playerContainer.getHeight() / 2.5) {
      boolCompleteDrag = initialMotionY > 0;
    } else if (fastFling == 1) {
      boolCompleteDrag = initialMotionY > 0;
    } else {
      // A short slow drag settles the other way, e.g. a slow 100 px downward drag goes to state 3.
      boolCompleteDrag = initialMotionY < 0;
    }

    if (boolCompleteDrag) {
      fragment.transitionTo(4);
    } else {
      fragment.transitionTo(3);
    }
  }

  /**
   * Returns 1 only when the drag covered more than minFlingDistance and moved faster than
   * minFlingVelocity.
   */
  private int isFastFling(int yVel, int initialMotionY) {
    return Math.abs(initialMotionY) > minFlingDistance && Math.abs(yVel) > minFlingVelocity
        ? 1 : 0;
  }
}
