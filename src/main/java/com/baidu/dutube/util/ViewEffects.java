/*
 * Both public methods ignore the activity and differ only in the scale they hand to pop.
 */
package com.baidu.dutube.util;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * Pops a button when it is selected or deselected.
 */
public class ViewEffects {

    public static void animateSelect(Activity activity, View view) {
        pop(view, 1.3f);
    }

    public static void animateDeselect(Activity activity, View view) {
        pop(view, 0.8f);
    }

    private static void pop(View view, float scale) {
        ScaleAnimation animation = new ScaleAnimation(1f, scale, 1f, scale,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(150);
        // One reversed repeat plays the scale back, so the view grows to 130% (or shrinks to 80%)
        // about its centre and returns to full size over 300 ms in all.
        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.REVERSE);
        view.startAnimation(animation);
    }
}
