package com.baidu.dutube.animation;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.animation.Interpolator;

import com.c.a.ac;
import com.c.a.af;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ValueAnimatorWrapper extends BaseAnimator{
    public static final int RESTART = ValueAnimator.RESTART;

    public static final int REVERSE = ValueAnimator.REVERSE;
    public static final int INFINITE = ValueAnimator.INFINITE;

    protected ValueAnimatorWrapper() {
    }

    public static ValueAnimatorWrapper ofInt(int... values) {
        ValueAnimatorWrapper node = new ValueAnimatorWrapper();
        if (useNativeAnimator) {
            node.animator = ValueAnimator.ofInt(values);
        } else {
            node.legacyAnimator = af.b(values);
        }

        return node;
    }

    public static ValueAnimatorWrapper ofFloat(float... values) {
        ValueAnimatorWrapper node = new ValueAnimatorWrapper();
        if (useNativeAnimator) {
            node.animator = ValueAnimator.ofFloat(values);
        } else {
            node.legacyAnimator = af.b(values);
        }

        return node;
    }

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
            ac[] legacyValues = new ac[values.length];
            int i = 0;
            for (PropertyHolder h : values) {
                legacyValues[i++] = h.legacyHolder;
            }

            node.legacyAnimator = af.a(legacyValues);
        }

        return node;
    }

    public void addUpdateListener2(UpdateListener listener) {
        if (useNativeAnimator) {
            ((ValueAnimator) animator).addUpdateListener(new AnimatorUpdateBridge(this, listener));
        } else {
            ((af) legacyAnimator).a(new LegacyUpdateBridge(this, listener));
        }
    }

    public static interface UpdateListener {
        void onUpdate(ValueAnimatorWrapper animation);
    }

    public Object getAnimatedValue2(){
        if (useNativeAnimator) {
            return ((ValueAnimator) animator).getAnimatedValue();
        } else {
            return ((af) legacyAnimator).u();
        }
    }

    public static void clearAllAnimations(){
        if (useNativeAnimator) {
            // The platform method is not public API, so it is looked up reflectively.
            try {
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
            af.C();
        }
    }

    public void setFloatValues2(float... values) {
        if (useNativeAnimator) {
            ((ValueAnimator) animator).setFloatValues(values);
        } else {
            ((af) legacyAnimator).a(values);
        }
    }

    public long getCurrentPlayTime2() {
        if (useNativeAnimator) {
            return ((ValueAnimator) animator).getCurrentPlayTime();
        } else {
            return ((af) legacyAnimator).s();
        }
    }

    public void removeAllUpdateListeners2() {
        if (useNativeAnimator) {
            ((ValueAnimator) animator).removeAllUpdateListeners();
        } else {
            ((af) legacyAnimator).x();
        }
    }

    public ValueAnimatorWrapper withDuration(long duration) {
        if (BaseAnimator.useNativeAnimator) {
            animator.setDuration(duration);
        } else {
            legacyAnimator.b(duration);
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
            legacyAnimator.a(interpolator);
        }
    }

    @Override
    public void start() {
        if (useNativeAnimator) {
            animator.start();
        } else {
            legacyAnimator.a();
        }
    }

    @Override
    public void setStartDelay(long duration) {
        if (BaseAnimator.useNativeAnimator) {
            animator.setStartDelay(duration);
        } else {
            legacyAnimator.a(duration);
        }
    }

    public void setRepeatCount2(int repeat) {
        if (BaseAnimator.useNativeAnimator) {
            ((ValueAnimator) animator).setRepeatCount(repeat);
        } else {
            ((af) legacyAnimator).a(repeat);
        }
    }

    public void setRepeatMode2(int repeat) {
        if (BaseAnimator.useNativeAnimator) {
            ((ValueAnimator) animator).setRepeatMode(repeat);
        } else {
            ((af) legacyAnimator).b(repeat);
        }
    }

    @Override
    public void cancel() {
        if (BaseAnimator.useNativeAnimator) {
            animator.cancel();
        } else {
            legacyAnimator.b();
        }
    }

    @Override
    public void end() {
        if (BaseAnimator.useNativeAnimator) {
            animator.end();
        } else {
            legacyAnimator.c();
        }
    }
}
