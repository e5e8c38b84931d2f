package com.baidu.dutube.util;

import android.os.Build;

/**
 * API-level checks that callers use to guard calls to newer View methods.
 */
public class LayoutDirectionUtil {

    // true where the platform animators exist (API 11); see animation/BaseAnimator
    public static boolean isHoneycombOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    // true where views know layout directions and ALIGN_PARENT_END (API 17)
    public static boolean isRtlSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }
}
