/*
 * On each animation frame, moves the owner's title bar up by the animated value and moves the move
 * layout from titleHeight toward zero. Over the values 0 to titleHeight, the content rises into
 * the space the title leaves.
 */
package com.baidu.dutube.fragment;

import com.baidu.dutube.animation.ValueAnimatorWrapper;
import com.nineoldandroids.view.ViewHelper;

class TitleTranslateListener implements ValueAnimatorWrapper.UpdateListener {
    final MainListViewHandler owner;
    private final int titleHeight;

    TitleTranslateListener(MainListViewHandler owner, int titleHeight) {
        this.owner = owner;
        this.titleHeight = titleHeight;
    }

    @Override
    public void onUpdate(ValueAnimatorWrapper updater) {
        int top = (Integer) updater.getAnimatedValue();
        ViewHelper.setTranslationY(owner.titleBar, -top);
        ViewHelper.setTranslationY(owner.moveLayout, titleHeight - top);
    }
}
