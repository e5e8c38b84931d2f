/*
 * Common base for the wrappers, holding either one platform animator or one fallback animator
 * depending on a flag fixed at class load. Listener registration is shared here, while subclasses
 * forward everything else.
 */
package com.baidu.dutube.animation;

import android.animation.Animator;
import android.view.animation.Interpolator;

import com.baidu.dutube.util.LayoutDirectionUtil;

public abstract class BaseAnimator {
    // Selects the platform animator classes; otherwise the bundled fallback library is used.
    static final boolean useNativeAnimator = LayoutDirectionUtil.isHoneycombOrLater();

    /**
     * Filled by the subclass constructor or factories only when the flag is true, and null
     * otherwise.
     */
    Animator animator;
    com.nineoldandroids.animation.Animator legacyAnimator;

    /**
     * Does nothing here; each wrapper shown overrides start, cancel and end.
     */
    public void start() {
    }

    public void cancel() {
    }

    public void end() {
    }

    public abstract void setStartDelay(long duration);
    public abstract void setInterpolator(Interpolator interpolator);
    public abstract BaseAnimator setDuration(long duration);

    /**
     * Wraps the listener in a new bridge on every call, so adding the same listener twice delivers
     * each event twice.
     */
    public void addListener(AnimationListener listener) {
        if (BaseAnimator.useNativeAnimator) {
            animator.addListener(new AnimatorListenerBridge(this, listener));
        } else {
            legacyAnimator.addListener(new LegacyListenerBridge(this, listener));
        }
    }

    public static interface AnimationListener {
        void onAnimationStart(BaseAnimator animation);
        void onAnimationEnd(BaseAnimator animation);
        void onAnimationCancel(BaseAnimator animation);
        void onAnimationRepeat(BaseAnimator animation);
    }
}
