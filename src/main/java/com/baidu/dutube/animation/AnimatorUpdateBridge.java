/*
 * Forwards each per-frame update from a platform value animator to the wrapper's update listener,
 * passing the owning wrapper so the listener can read values through it.
 */
package com.baidu.dutube.animation;

import android.animation.ValueAnimator;

class AnimatorUpdateBridge implements ValueAnimator.AnimatorUpdateListener {
    private final ValueAnimatorWrapper.UpdateListener listener;
    final ValueAnimatorWrapper owner;

    AnimatorUpdateBridge(ValueAnimatorWrapper owner, ValueAnimatorWrapper.UpdateListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        listener.onUpdate(owner);
    }
}
