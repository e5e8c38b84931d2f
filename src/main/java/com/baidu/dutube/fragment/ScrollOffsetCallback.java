package com.baidu.dutube.fragment;

import com.baidu.dutube.animation.ValueAnimatorWrapper;
import com.c.c.a_2;

class ScrollOffsetCallback implements
    ValueAnimatorWrapper.UpdateListener {
    final MainViewHandler handler;
    private final int offset;

    ScrollOffsetCallback(MainViewHandler handler, int offset) {
        this.handler = handler;
        this.offset = offset;
    }
    @Override
    public void onUpdate(ValueAnimatorWrapper animator) {
        int value = (Integer) animator.getAnimatedValue();
        a_2.l(handler.title, -value);
        a_2.l(
            handler.toastContainer,
            offset - value);
    }
}
