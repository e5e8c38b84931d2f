package com.baidu.dutube.animation;

class LegacyListenerBridge implements com.c.a.a.a_2 {
    private final BaseAnimator.AnimationListener listener;
    final BaseAnimator owner;

    LegacyListenerBridge(BaseAnimator owner, BaseAnimator.AnimationListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void a(com.c.a.a animator) {
        listener.onAnimationStart(owner);
    }

    @Override
    public void b(com.c.a.a animator) {
        listener.onAnimationRepeat(owner);
    }

    @Override
    public void c(com.c.a.a animator) {
        listener.onAnimationEnd(owner);
    }

    @Override
    public void d(com.c.a.a animator) {
        listener.onAnimationCancel(owner);
    }
}
