/*
 * Builds value animators that write each animated value into a named property of a target object,
 * backed by the platform ObjectAnimator or its fallback twin. Static factories create the wrapper
 * and fill the one inner field that matches the flag. The inherited value-animator methods then
 * work on it unchanged, because an object animator is a value animator.
 */
package com.baidu.dutube.animation;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;


public class PropertyAnimator extends ValueAnimatorWrapper{
    /**
     * The values become keyframes in order; a single value means animating from the property's
     * current value to that value.
     */
    public static PropertyAnimator ofInt(Object target, String propertyName, int... values) {
        PropertyAnimator node = new PropertyAnimator();
        if (useNativeAnimator) {
            node.animator = ObjectAnimator.ofInt(target, propertyName, values);
        } else {
            node.legacyAnimator = com.nineoldandroids.animation.ObjectAnimator.ofInt(target, propertyName, values);
        }

        return node;
    }

    public static PropertyAnimator ofFloat(Object target, String propertyName, float... values) {
        PropertyAnimator node = new PropertyAnimator();
        if (useNativeAnimator) {
            node.animator = ObjectAnimator.ofFloat(target, propertyName, values);
        } else {
            node.legacyAnimator = com.nineoldandroids.animation.ObjectAnimator.ofFloat(target, propertyName, values);
        }

        return node;
    }

    /**
     * Casts to the object-animator type, which holds only for wrappers made by this class's
     * factories.
     */
    public void setPropertyName(String propertyName) {
        if (useNativeAnimator) {
            ((ObjectAnimator) animator).setPropertyName(propertyName);
        } else {
            ((com.nineoldandroids.animation.ObjectAnimator) legacyAnimator).setPropertyName(propertyName);
        }
    }

    public void setTarget(Object target) {
        if (useNativeAnimator) {
            animator.setTarget(target);
        } else {
            legacyAnimator.setTarget(target);
        }
    }

    /**
     * Each holder brings its own property and values, so one animator can drive several properties
     * of the target at once; the holders must have the inner field matching this flag filled.
     */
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
            com.nineoldandroids.animation.PropertyValuesHolder[] legacyValues = new com.nineoldandroids.animation.PropertyValuesHolder[values.length];
            int i = 0;
            for (PropertyHolder h : values) {
                legacyValues[i++] = h.legacyHolder;
            }

            node.legacyAnimator = com.nineoldandroids.animation.ObjectAnimator.ofPropertyValuesHolder(target, legacyValues);
        }

       return node;
    }

}
