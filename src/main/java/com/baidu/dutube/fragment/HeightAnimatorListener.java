/*
 * Resizes the main view's root layout when an animation starts: the root's FrameLayout height
 * becomes baseHeight minus offsetHeight. The end, cancel and repeat callbacks do nothing, so the
 * new height stays after the animation finishes or is cancelled.
 */
package com.baidu.dutube.fragment;

import android.widget.FrameLayout;

import com.baidu.dutube.animation.BaseAnimator;

class HeightAnimatorListener implements BaseAnimator.AnimationListener {
    final MainViewHandler handler;
    private final int baseHeight;
    private final int offsetHeight;

    HeightAnimatorListener(MainViewHandler handler, int baseHeight, int offsetHeight) {
        this.handler = handler;
        this.baseHeight = baseHeight;
        this.offsetHeight = offsetHeight;
    }

    @Override
    public void onAnimationStart(BaseAnimator animation) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) handler.rootLayout
                .getLayoutParams();
        // For example, a base of 800 and an offset of 120 give a height of 680. The cast throws
        // unless the root's layout params are FrameLayout.LayoutParams.
        params.height = baseHeight - offsetHeight;
        handler.rootLayout.setLayoutParams(params);
    }

    @Override
    public void onAnimationEnd(BaseAnimator animation) { }

    @Override
    public void onAnimationCancel(BaseAnimator animation) { }

    @Override
    public void onAnimationRepeat(BaseAnimator animation) { }
}
