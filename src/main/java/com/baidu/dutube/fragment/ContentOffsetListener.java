package com.baidu.dutube.fragment;

import com.baidu.dutube.animation.ValueAnimatorWrapper;
import com.c.c.a_2;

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
        int translate = (Integer) updater.getAnimatedValue2();
        a_2.l(owner.title, -offsetBase + translate);
        a_2.l(owner.pageContainer, translate);
        a_2.l(owner.indicator, translate);
        a_2.l(owner.contentView, translate);
        a_2.l(owner.progressContainer, translate);
        a_2.l(owner.viewPager, translate + offsetBase + extraOffset);
    }
}
