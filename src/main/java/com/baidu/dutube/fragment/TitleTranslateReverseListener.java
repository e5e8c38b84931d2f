/*
 * On each animation frame, brings the title bar from -titleHeight back to zero and lowers the move
 * layout from zero to titleHeight, reversing TitleTranslateListener over the same 0-to-titleHeight
 * range.
 */
package com.baidu.dutube.fragment;

import com.baidu.dutube.animation.ValueAnimatorWrapper;
import com.nineoldandroids.view.ViewHelper;

class TitleTranslateReverseListener implements ValueAnimatorWrapper.UpdateListener {
    final MainListViewHandler owner;
    private final int titleHeight;
    TitleTranslateReverseListener(MainListViewHandler owner, int titleHeight) {
        this.owner = owner;
        this.titleHeight = titleHeight;
    }

    @Override
    public void onUpdate(ValueAnimatorWrapper updater) {
        int top = (Integer) updater.getAnimatedValue();
        ViewHelper.setTranslationY(owner.titleBar, -titleHeight + top);
        ViewHelper.setTranslationY(owner.moveLayout, top);
    }
}
