/*
 * Animator update callback that moves two views together: each animated integer shifts the title
 * up by that amount and places the toast container at offset minus the value.
 */
package com.baidu.dutube.fragment;

import com.baidu.dutube.animation.ValueAnimatorWrapper;
import com.nineoldandroids.view.ViewHelper;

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
        ViewHelper.setTranslationY(handler.title, -value);
        // For example, a value of 40 with an offset of 100 puts the title at -40 and the toast
        // container at 60, so both move up by the same distance.
        ViewHelper.setTranslationY(
            handler.toastContainer,
            offset - value);
    }
}
