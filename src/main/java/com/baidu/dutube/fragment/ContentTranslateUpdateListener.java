/*
 * On each animation frame, pushes the owner's title up by the animated value and moves the
 * indicator, page container, content view and progress container to baseValue minus that value.
 * The view pager moves the same way but sits extraValue lower.
 */
package com.baidu.dutube.fragment;

import com.baidu.dutube.animation.ValueAnimatorWrapper;
import com.nineoldandroids.view.ViewHelper;

class ContentTranslateUpdateListener implements ValueAnimatorWrapper.UpdateListener {
    final MainViewHandler owner;
    private final int baseValue;
    private final int extraValue;
    ContentTranslateUpdateListener(MainViewHandler owner, int baseValue, int extraValue) {
        this.owner = owner;
        this.baseValue = baseValue;
        this.extraValue = extraValue;
    }

    @Override
    public void onUpdate(ValueAnimatorWrapper updater) {
        int translate = (Integer) updater.getAnimatedValue();
        ViewHelper.setTranslationY(owner.title, -translate);
        ViewHelper.setTranslationY(owner.indicator, baseValue - translate);
        ViewHelper.setTranslationY(owner.pageContainer, baseValue - translate);
        ViewHelper.setTranslationY(owner.contentView, baseValue - translate);
        ViewHelper.setTranslationY(owner.progressContainer, baseValue - translate);
        // For example, with baseValue 120, extraValue 40 and an animated value of 30, the title
        // goes to -30, the four views to 90 and the pager to 130.
        ViewHelper.setTranslationY(owner.viewPager, baseValue + extraValue - translate);
    }
}
