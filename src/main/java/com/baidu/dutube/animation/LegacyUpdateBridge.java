/*
 * Forwards each per-frame update from a fallback-library value animator to the wrapper's update
 * listener, passing the owning wrapper so values are read through it.
 */
package com.baidu.dutube.animation;

import com.nineoldandroids.animation.ValueAnimator;

class LegacyUpdateBridge implements ValueAnimator.AnimatorUpdateListener {
    private final ValueAnimatorWrapper.UpdateListener listener;
    final ValueAnimatorWrapper owner;

    LegacyUpdateBridge(ValueAnimatorWrapper owner, ValueAnimatorWrapper.UpdateListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        listener.onUpdate(owner);
    }
}
