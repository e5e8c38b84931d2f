package com.baidu.dutube.fragment;

import com.baidu.dutube.animation.ValueAnimatorWrapper;
import com.c.c.a_2;

class TitleTranslateReverseListener implements ValueAnimatorWrapper.UpdateListener {
    final MainViewHandler2 owner;
    private final int titleHeight;
    TitleTranslateReverseListener(MainViewHandler2 owner, int titleHeight) {
        this.owner = owner;
        this.titleHeight = titleHeight;
    }

    @Override
    public void onUpdate(ValueAnimatorWrapper updater) {
        int top = (Integer) updater.getAnimatedValue2();
        a_2.l(owner.titleBar, -titleHeight + top);
        a_2.l(owner.moveLayout, top);
    }
}
