/*
 * Sets the owner's tab container bottom margin to the animator's current value on each frame, so
 * the tab content follows the bottom bar while it slides.
 */
package com.baidu.dutube.main;

import android.widget.RelativeLayout;

import com.baidu.dutube.animation.ValueAnimatorWrapper;

// Moves the tab content's bottom edge with the bottom bar as it slides.
class BottomBarSlideListener implements ValueAnimatorWrapper.UpdateListener {
    final MainActivity owner;

    BottomBarSlideListener(MainActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onUpdate(ValueAnimatorWrapper updater) {
        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) owner.tabFragmentContainer.getLayoutParams();
        // The value is cast to Integer, so the animator must run over int values. setLayoutParams
        // is called again so the changed margin is laid out.
        params.bottomMargin = (Integer) updater.getAnimatedValue();
        owner.tabFragmentContainer.setLayoutParams(params);
    }
}
