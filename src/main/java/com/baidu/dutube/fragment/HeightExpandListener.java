/*
 * When the animation starts, this listener grows the owner's content layout to the given layout
 * height plus the title height; end, cancel and repeat do nothing. MainListViewHandler uses it
 * when the title bar slides away.
 */
package com.baidu.dutube.fragment;

import android.widget.FrameLayout;

import com.baidu.dutube.animation.BaseAnimator;

class HeightExpandListener implements BaseAnimator.AnimationListener {
    final MainListViewHandler owner;
    private final int layoutHeight;
    private final int titleHeight;

    HeightExpandListener(MainListViewHandler owner, int layoutHeight, int titleHeight) {
        this.owner = owner;
        this.layoutHeight = layoutHeight;
        this.titleHeight = titleHeight;
    }

    @Override
    public void onAnimationStart(BaseAnimator animation) {
        // The cast requires FrameLayout params on the content layout; any other params type throws
        // ClassCastException.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) owner.contentLayout
                .getLayoutParams();
        // For example, 1000 plus a 120-pixel title gives 1120, which is enough room for content
        // that moves up into the title's space.
        params.height = layoutHeight + titleHeight;
        owner.contentLayout.setLayoutParams(params);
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
