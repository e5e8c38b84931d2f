/*
 * Moves the owner's title, page container, indicator, content view, progress container and view
 * pager together on each animation frame, using the animated integer as a shared vertical offset.
 * The title sits offsetBase above that offset, and the view pager sits offsetBase plus extraOffset
 * below it.
 */
package com.baidu.dutube.fragment;

import com.baidu.dutube.animation.ValueAnimatorWrapper;
import com.nineoldandroids.view.ViewHelper;

class ContentOffsetListener implements ValueAnimatorWrapper.UpdateListener {
    final MainViewHandler owner;
    private final int offsetBase;
    private final float extraOffset;

    ContentOffsetListener(MainViewHandler owner, int offsetBase, float extraOffset) {
        this.owner = owner;
        this.offsetBase = offsetBase;
        this.extraOffset = extraOffset;
    }

    @Override
    public void onUpdate(ValueAnimatorWrapper updater) {
        int translate = (Integer) updater.getAnimatedValue();
        ViewHelper.setTranslationY(owner.title, -offsetBase + translate);
        ViewHelper.setTranslationY(owner.pageContainer, translate);
        ViewHelper.setTranslationY(owner.indicator, translate);
        ViewHelper.setTranslationY(owner.contentView, translate);
        ViewHelper.setTranslationY(owner.progressContainer, translate);
        // For example, with offsetBase 100, extraOffset 20 and an animated value of 30, the title
        // goes to -70, the four middle views to 30 and the pager to 150.
        ViewHelper.setTranslationY(owner.viewPager, translate + offsetBase + extraOffset);
    }
}
