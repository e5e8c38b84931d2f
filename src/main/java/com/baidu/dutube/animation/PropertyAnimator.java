package com.baidu.dutube.animation;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;

import com.c.a.ac;
import com.c.a.m;

public class PropertyAnimator extends ValueAnimatorWrapper{
    public static PropertyAnimator ofInt(Object target, String propertyName, int... values) {
        PropertyAnimator node = new PropertyAnimator();
        if (useNativeAnimator) {
            node.animator = ObjectAnimator.ofInt(target, propertyName, values);
        } else {
            node.legacyAnimator = m.a(target, propertyName, values);
        }

        return node;
    }

    public static PropertyAnimator ofFloat(Object target, String propertyName, float... values) {
        PropertyAnimator node = new PropertyAnimator();
        if (useNativeAnimator) {
            node.animator = ObjectAnimator.ofFloat(target, propertyName, values);
        } else {
            node.legacyAnimator = m.a(target, propertyName, values);
        }

        return node;
    }

    public void setPropertyName2(String propertyName) {
        if (useNativeAnimator) {
            ((ObjectAnimator) animator).setPropertyName(propertyName);
        } else {
            ((m) legacyAnimator).a(propertyName);
        }
    }

    public void setTarget(Object target) {
        if (useNativeAnimator) {
            animator.setTarget(target);
        } else {
            legacyAnimator.a(target);
        }
    }

    public static PropertyAnimator ofPropertyValuesHolder(Object target, PropertyHolder... values) {
        PropertyAnimator node = new PropertyAnimator();
        if (useNativeAnimator) {
            PropertyValuesHolder[] nativeValues = new PropertyValuesHolder[values.length];
            int i = 0;
            for (PropertyHolder h : values) {
                nativeValues[i++] = h.holder;
            }

            node.animator = ObjectAnimator.ofPropertyValuesHolder(target, nativeValues);
        } else {
            ac[] legacyValues = new ac[values.length];
            int i = 0;
            for (PropertyHolder h : values) {
                legacyValues[i++] = h.legacyHolder;
            }

            node.legacyAnimator = m.a(target, legacyValues);
        }

       return node;
    }

}
