package com.baidu.dutube.animation;

import android.animation.PropertyValuesHolder;

import com.baidu.dutube.util.LayoutDirectionUtil;
import com.c.a.ac;

public class PropertyHolder {
    static final boolean useNativeAnimator = LayoutDirectionUtil.isRtl();

    PropertyValuesHolder holder;
    ac legacyHolder;

    public static PropertyHolder ofInt(String target, int... values) {
        PropertyHolder node = new PropertyHolder();
        if (useNativeAnimator) {
            node.holder = PropertyValuesHolder.ofInt(target, values);
        } else {
            node.legacyHolder = ac.a(target, values);
        }

        return node;
    }

    public static PropertyHolder ofFloat(String target, float... values) {
        PropertyHolder node = new PropertyHolder();
        if (useNativeAnimator) {
            node.holder = PropertyValuesHolder.ofFloat(target, values);
        } else {
            node.legacyHolder = ac.a(target, values);
        }

        return node;
    }
}
