/*
 * Adapts platform animator lifecycle callbacks to the wrapper's own listener interface, swapping
 * the raw animator argument for the owning wrapper so listeners only ever deal with wrapper types.
 */
package com.baidu.dutube.animation;

import android.animation.Animator;

class AnimatorListenerBridge implements Animator.AnimatorListener {
    private final BaseAnimator.AnimationListener listener;
    /**
     * Handed to each callback in place of the platform animator argument, which is ignored.
     */
    final BaseAnimator owner;

    AnimatorListenerBridge(BaseAnimator owner, BaseAnimator.AnimationListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        listener.onAnimationStart(owner);
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
        this.listener.onAnimationRepeat(owner);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        this.listener.onAnimationEnd(owner);
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        this.listener.onAnimationCancel(owner);
    }
}
