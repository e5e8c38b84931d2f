/*
 * When the animation starts, this listener sets the owner's root layout height to the sum of
 * baseTop, marginTop, offsetTop and extraOffset; end, cancel and repeat do nothing.
 */
package com.baidu.dutube.fragment;

import android.widget.FrameLayout;

import com.baidu.dutube.animation.BaseAnimator;

class ViewHeightSumListener implements BaseAnimator.AnimationListener {
    final MainViewHandler owner;
    private final int baseTop;
    private final float extraOffset;
    private final int marginTop;
    private final int offsetTop;

    ViewHeightSumListener(MainViewHandler owner, int baseTop, int marginTop, int offsetTop, float extraOffset) {
        this.owner = owner;
        this.baseTop = baseTop;
        this.marginTop = marginTop;
        this.offsetTop = offsetTop;
        this.extraOffset = extraOffset;
    }

    @Override
    public void onAnimationStart(BaseAnimator animation) {
        // The cast requires FrameLayout params on the root layout; any other params type throws
        // ClassCastException.
        FrameLayout.LayoutParams up = (FrameLayout.LayoutParams) owner.rootLayout
                .getLayoutParams();
        // The float sum is truncated toward zero. For example, 800 + 100 + 50 + 20.7 = 970.7,
        // which becomes 970.
        up.height = (int) ((baseTop + marginTop + offsetTop) + extraOffset);
        owner.rootLayout
                .setLayoutParams(up);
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
