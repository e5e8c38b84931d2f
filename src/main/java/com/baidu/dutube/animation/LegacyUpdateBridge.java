package com.baidu.dutube.animation;

import com.c.a.af;

class LegacyUpdateBridge implements af.b {
    private final ValueAnimatorWrapper.UpdateListener listener;
    final ValueAnimatorWrapper owner;

    LegacyUpdateBridge(ValueAnimatorWrapper owner, ValueAnimatorWrapper.UpdateListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void a(af animation) {
        listener.onUpdate(owner);
    }
}
