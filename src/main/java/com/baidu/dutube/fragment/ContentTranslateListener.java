package com.baidu.dutube.fragment;

import com.baidu.dutube.animation.ValueAnimatorWrapper;
import com.c.c.a_2;

class ContentTranslateListener implements ValueAnimatorWrapper.UpdateListener {
    final MainViewHandler owner;
    private final int offset;
    ContentTranslateListener(MainViewHandler owner, int offset) {
        this.owner = owner;
        this.offset = offset;
    }

    @Override
    public void onUpdate(ValueAnimatorWrapper updater) {
        int top = (Integer) updater.getAnimatedValue2();
        a_2.l(owner.title, -offset + top);
        a_2.l(owner.toastContainer, top);
    }
}
