/*
 * Wraps a property name together with its keyframe values for either the platform or the fallback
 * library, so that several of them can be combined into one animator by the wrapper factories.
 */
package com.baidu.dutube.animation;

import android.animation.PropertyValuesHolder;

import com.baidu.dutube.util.LayoutDirectionUtil;

public class PropertyHolder {
    /**
     * Computed from the same check as the animator flag; the factories that consume holders read
     * only the field matching their own flag, so the two flags must agree.
     */
    static final boolean useNativeAnimator = LayoutDirectionUtil.isHoneycombOrLater();

    PropertyValuesHolder holder;
    com.nineoldandroids.animation.PropertyValuesHolder legacyHolder;

    public static PropertyHolder ofInt(String target, int... values) {
        PropertyHolder node = new PropertyHolder();
        if (useNativeAnimator) {
            node.holder = PropertyValuesHolder.ofInt(target, values);
        } else {
            node.legacyHolder = com.nineoldandroids.animation.PropertyValuesHolder.ofInt(target, values);
        }

        return node;
    }

    public static PropertyHolder ofFloat(String target, float... values) {
        PropertyHolder node = new PropertyHolder();
        if (useNativeAnimator) {
            node.holder = PropertyValuesHolder.ofFloat(target, values);
        } else {
            node.legacyHolder = com.nineoldandroids.animation.PropertyValuesHolder.ofFloat(target, values);
        }

        return node;
    }
}
