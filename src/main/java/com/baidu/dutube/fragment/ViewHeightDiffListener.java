/*
 * When the animation starts, this listener sets the owner's root layout height to baseHeight minus
 * both insets and extraOffset; end, cancel and repeat do nothing.
 */
package com.baidu.dutube.fragment;

import android.widget.FrameLayout;

import com.baidu.dutube.animation.BaseAnimator;

class ViewHeightDiffListener implements BaseAnimator.AnimationListener {

    final MainViewHandler owner;

    private final int baseHeight;
    private final float extraOffset;
    private final int topInset;
    private final int bottomInset;

    ViewHeightDiffListener(MainViewHandler owner, int baseHeight,
                           int topInset, int bottomInset, float extraOffset) {
        this.owner = owner;
        this.baseHeight = baseHeight;
        this.topInset = topInset;
        this.bottomInset = bottomInset;
        this.extraOffset = extraOffset;
    }

    @Override
    public void onAnimationStart(BaseAnimator animation) {
        // The cast requires FrameLayout params on the root layout; any other params type throws
        // ClassCastException.
        FrameLayout.LayoutParams up = (FrameLayout.LayoutParams) owner.rootLayout
                .getLayoutParams();
        // The float result is truncated toward zero. For example, base 1000, insets 100 and 50,
        // and offset 20.5 give 829.5, stored as 829.
        up.height = (int) ((baseHeight - topInset - bottomInset) - extraOffset);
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
