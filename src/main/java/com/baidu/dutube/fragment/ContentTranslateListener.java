/*
 * On each animation frame, places the owner's toast container at the animated integer and the
 * title at that value minus offset, so the title always stays offset pixels above the toast
 * container.
 */
package com.baidu.dutube.fragment;

import com.baidu.dutube.animation.ValueAnimatorWrapper;
import com.nineoldandroids.view.ViewHelper;

class ContentTranslateListener implements ValueAnimatorWrapper.UpdateListener {
    final MainViewHandler owner;
    private final int offset;
    ContentTranslateListener(MainViewHandler owner, int offset) {
        this.owner = owner;
        this.offset = offset;
    }

    @Override
    public void onUpdate(ValueAnimatorWrapper updater) {
        int top = (Integer) updater.getAnimatedValue();
        ViewHelper.setTranslationY(owner.title, -offset + top);
        ViewHelper.setTranslationY(owner.toastContainer, top);
    }
}
