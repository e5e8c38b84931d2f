/*
 * When the animation starts, this listener sets the owner's root layout height to layoutHeight
 * plus extraHeight; end, cancel and repeat do nothing.
 */
package com.baidu.dutube.fragment;

import android.widget.FrameLayout;

import com.baidu.dutube.animation.BaseAnimator;

class ViewHeightListener implements BaseAnimator.AnimationListener {
    final MainViewHandler owner;
    private final int extraHeight;
    private final int layoutHeight;

    ViewHeightListener(MainViewHandler owner, int layoutHeight, int extraHeight) {
        this.owner = owner;
        this.layoutHeight = layoutHeight;
        this.extraHeight = extraHeight;
    }

    @Override
    public void onAnimationStart(BaseAnimator animation) {
        // The cast requires FrameLayout params on the root layout; any other params type throws
        // ClassCastException.
        FrameLayout.LayoutParams up = (FrameLayout.LayoutParams) owner.rootLayout
                .getLayoutParams();
        // For example, a layout height of 900 with 120 extra gives a root height of 1020.
        up.height = layoutHeight + extraHeight;
        owner.rootLayout.setLayoutParams(up);
    }

    @Override
    public void onAnimationEnd(BaseAnimator animation) {

    }

    @Override
    public void onAnimationCancel(BaseAnimator animation) {

    }

    @Override
    public void onAnimationRepeat(BaseAnimator animation) {

    }
}
