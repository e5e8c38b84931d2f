/*
 * Converts dp to pixels by multiplying by the display density and rounding. For example, 24 dp at
 * density 2.0 gives 48 px.
 */
package com.baidu.dutube.util;

import android.content.Context;

import com.baidu.dutube.main.MainApplication;

public class DensityUtils {

    public static int dipToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dpToPx(float dp) {
        return dipToPx(MainApplication.getInstance(), dp);
    }
}
