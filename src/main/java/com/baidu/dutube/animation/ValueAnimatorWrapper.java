/*
 * Wraps a value animator that computes interpolated numbers over time without writing them
 * anywhere, backed by the platform ValueAnimator or the fallback library. Static factories create
 * the instance and fill the one inner field chosen by the shared flag. Every other method branches
 * on that flag and forwards to the filled field. Callers read progress through an update listener,
 * which is bridged so that it receives this wrapper, and through getAnimatedValue or
 * getCurrentPlayTime.
 */
package com.baidu.dutube.animation;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.animation.Interpolator;


import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ValueAnimatorWrapper extends BaseAnimator{
    /**
     * These compile-time constants are copied into this class, so reading them needs no platform
     * class at run time; the same numbers are passed to whichever animator is active.
     */
    public static final int RESTART = ValueAnimator.RESTART;

    public static final int REVERSE = ValueAnimator.REVERSE;
    public static final int INFINITE = ValueAnimator.INFINITE;

    /**
     * Protected so that instances come from the factories, which make sure one inner animator is
     * set; a bare instance would have both fields null.
     */
    protected ValueAnimatorWrapper() {
    }

    /**
     * Values become keyframes spaced evenly over the duration; for example, ofInt(0, 100) with a
     * linear interpolator gives 0 at the start, 50 halfway and 100 at the end.
     */
    public static ValueAnimatorWrapper ofInt(int... values) {
        ValueAnimatorWrapper node = new ValueAnimatorWrapper();
        if (useNativeAnimator) {
            node.animator = ValueAnimator.ofInt(values);
        } else {
            node.legacyAnimator = com.nineoldandroids.animation.ValueAnimator.ofInt(values);
        }

        return node;
    }

    public static ValueAnimatorWrapper ofFloat(float... values) {
        ValueAnimatorWrapper node = new ValueAnimatorWrapper();
        if (useNativeAnimator) {
            node.animator = ValueAnimator.ofFloat(values);
        } else {
            node.legacyAnimator = com.nineoldandroids.animation.ValueAnimator.ofFloat(values);
        }

        return node;
    }

    /**
     * Unwraps each holder's inner holder in argument order; with several holders, getAnimatedValue
     * returns the value of the first one.
     */
    public static ValueAnimatorWrapper ofPropertyValuesHolder(PropertyHolder... values) {
        ValueAnimatorWrapper node = new ValueAnimatorWrapper();
        if (useNativeAnimator) {
            PropertyValuesHolder[] nativeValues = new PropertyValuesHolder[values.length];
            int i = 0;
            for (PropertyHolder h : values) {
                nativeValues[i++] = h.holder;
            }

            node.animator = ValueAnimator.ofPropertyValuesHolder(nativeValues);
        } else {
            com.nineoldandroids.animation.PropertyValuesHolder[] legacyValues = new com.nineoldandroids.animation.PropertyValuesHolder[values.length];
            int i = 0;
            for (PropertyHolder h : values) {
                legacyValues[i++] = h.legacyHolder;
            }

            node.legacyAnimator = com.nineoldandroids.animation.ValueAnimator.ofPropertyValuesHolder(legacyValues);
        }

        return node;
    }

    /**
     * A new bridge is made on each call, and the listener fires on every animation frame with this
     * wrapper as its argument.
     */
    public void addUpdateListener(UpdateListener listener) {
        if (useNativeAnimator) {
            ((ValueAnimator) animator).addUpdateListener(new AnimatorUpdateBridge(this, listener));
        } else {
            ((com.nineoldandroids.animation.ValueAnimator) legacyAnimator).addUpdateListener(new LegacyUpdateBridge(this, listener));
        }
    }

    public static interface UpdateListener {
        void onUpdate(ValueAnimatorWrapper animation);
    }

    /**
     * The boxed type follows the factory used: Integer for ofInt and Float for ofFloat.
     */
    public Object getAnimatedValue(){
        if (useNativeAnimator) {
            return ((ValueAnimator) animator).getAnimatedValue();
        } else {
            return ((com.nineoldandroids.animation.ValueAnimator) legacyAnimator).getAnimatedValue();
        }
    }

    /**
     * If the method is missing, nothing happens; the other listed reflection failures are printed
     * and swallowed, so the caller never sees them.
     */
    public static void clearAllAnimations(){
        if (useNativeAnimator) {
            // The platform method is not public API, so it is looked up reflectively.
            try {
                // A null receiver works only for a static method.
                Method method = ValueAnimator.class.getMethod("clearAllAnimations");
                method.invoke(null);
            } catch (NoSuchMethodException e) {
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }else{
            com.nineoldandroids.animation.ValueAnimator.clearAllAnimations();
        }
    }

    /**
     * Replaces the keyframes; for example, setFloatValues(1f, 0f) reuses the same animator to run
     * back from 1 to 0.
     */
    public void setFloatValues(float... values) {
        if (useNativeAnimator) {
            ((ValueAnimator) animator).setFloatValues(values);
        } else {
            ((com.nineoldandroids.animation.ValueAnimator) legacyAnimator).setFloatValues(values);
        }
    }

    /**
     * Milliseconds played so far, read from whichever animator is active.
     */
    public long getCurrentPlayTime() {
        if (useNativeAnimator) {
            return ((ValueAnimator) animator).getCurrentPlayTime();
        } else {
            return ((com.nineoldandroids.animation.ValueAnimator) legacyAnimator).getCurrentPlayTime();
        }
    }

    /**
     * Removes every update listener, including the bridges added by addUpdateListener, while
     * lifecycle listeners stay in place.
     */
    public void removeAllUpdateListeners() {
        if (useNativeAnimator) {
            ((ValueAnimator) animator).removeAllUpdateListeners();
        } else {
            ((com.nineoldandroids.animation.ValueAnimator) legacyAnimator).removeAllUpdateListeners();
        }
    }

    /**
     * Returns this, typed as the wrapper, so that calls can be chained.
     */
    public ValueAnimatorWrapper withDuration(long duration) {
        if (BaseAnimator.useNativeAnimator) {
            animator.setDuration(duration);
        } else {
            legacyAnimator.setDuration(duration);
        }
        return this;
    }

    @Override
    public BaseAnimator setDuration(long durantion) {
        return withDuration(durantion);
    }

    @Override
    public void setInterpolator(Interpolator interpolator) {
        if (BaseAnimator.useNativeAnimator) {
            animator.setInterpolator(interpolator);
        } else {
            legacyAnimator.setInterpolator(interpolator);
        }
    }

    @Override
    public void start() {
        if (useNativeAnimator) {
            animator.start();
        } else {
            legacyAnimator.start();
        }
    }

    @Override
    public void setStartDelay(long duration) {
        if (BaseAnimator.useNativeAnimator) {
            animator.setStartDelay(duration);
        } else {
            legacyAnimator.setStartDelay(duration);
        }
    }

    /**
     * Passing INFINITE repeats forever, while a count of 2 runs the animation three times in
     * total.
     */
    public void setRepeatCount(int repeat) {
        if (BaseAnimator.useNativeAnimator) {
            ((ValueAnimator) animator).setRepeatCount(repeat);
        } else {
            ((com.nineoldandroids.animation.ValueAnimator) legacyAnimator).setRepeatCount(repeat);
        }
    }

    /**
     * RESTART jumps back to the first keyframe at each repeat, and REVERSE plays backwards on
     * alternate runs; the mode matters only when the repeat count is above zero.
     */
    public void setRepeatMode(int repeat) {
        if (BaseAnimator.useNativeAnimator) {
            ((ValueAnimator) animator).setRepeatMode(repeat);
        } else {
            ((com.nineoldandroids.animation.ValueAnimator) legacyAnimator).setRepeatMode(repeat);
        }
    }

    /**
     * Stops where the animation is and reports cancel and then end to listeners, whereas end below
     * jumps to the final value first.
     */
    @Override
    public void cancel() {
        if (BaseAnimator.useNativeAnimator) {
            animator.cancel();
        } else {
            legacyAnimator.cancel();
        }
    }

    @Override
    public void end() {
        if (BaseAnimator.useNativeAnimator) {
            animator.end();
        } else {
            legacyAnimator.end();
        }
    }
}
