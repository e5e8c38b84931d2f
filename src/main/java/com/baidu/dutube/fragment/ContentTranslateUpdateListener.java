package com.baidu.dutube.fragment;

import com.baidu.dutube.animation.ValueAnimatorWrapper;
import com.c.c.a_2;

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
        int translate = (Integer) updater.getAnimatedValue2();
        a_2.l(owner.title, -translate);
        a_2.l(owner.indicator, baseValue - translate);
        a_2.l(owner.pageContainer, baseValue - translate);
        a_2.l(owner.contentView, baseValue - translate);
        a_2.l(owner.progressContainer, baseValue - translate);
        a_2.l(owner.viewPager, baseValue + extraValue - translate);
    }
}
