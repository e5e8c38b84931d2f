/*
 * Thin wrappers over View setters; only the layout direction call is guarded, and it does nothing
 * below API 17.
 */
package com.baidu.dutube.util;

import android.annotation.SuppressLint;
import android.view.View;

public class ViewUtils {

    /**
     * The version check guards the newer call, so the lint API warning is suppressed.
     */
    @SuppressLint("NewApi")
    public static void applyLayoutDirection(View view, int direction) {
        if (LayoutDirectionUtil.isRtlSupported()) {
            view.setLayoutDirection(direction);
        }
    }

    public static void setOverScrollMode(View view, int mode) {
        view.setOverScrollMode(mode);
    }

    public static void setVisibility(View view, int visibility) {
        view.setVisibility(visibility);
    }
}
