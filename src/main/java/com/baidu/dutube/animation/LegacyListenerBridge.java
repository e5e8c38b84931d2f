/*
 * Fallback-library counterpart of the platform listener bridge: each lifecycle callback from the
 * fallback animator is forwarded to the wrapper listener with the owning wrapper as its argument,
 * and the raw animator is ignored.
 */
package com.baidu.dutube.animation;

class LegacyListenerBridge implements com.nineoldandroids.animation.Animator.AnimatorListener {
    private final BaseAnimator.AnimationListener listener;
    /**
     * Lets a single listener tell apart the wrappers it is attached to.
     */
    final BaseAnimator owner;

    LegacyListenerBridge(BaseAnimator owner, BaseAnimator.AnimationListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onAnimationStart(com.nineoldandroids.animation.Animator animator) {
        listener.onAnimationStart(owner);
    }

    @Override
    public void onAnimationRepeat(com.nineoldandroids.animation.Animator animator) {
        listener.onAnimationRepeat(owner);
    }

    @Override
    public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {
        listener.onAnimationEnd(owner);
    }

    @Override
    public void onAnimationCancel(com.nineoldandroids.animation.Animator animator) {
        listener.onAnimationCancel(owner);
    }
}
