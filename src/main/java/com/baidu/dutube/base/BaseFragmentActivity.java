/*
 * Routes inflation of fragment tags to the activity's three-argument onCreateView; every other tag
 * takes the platform's four-argument path unchanged.
 */
package com.baidu.dutube.base;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;

public class BaseFragmentActivity extends FragmentActivity {

    // support-v4 r7 handles <fragment> only in the 3-argument onCreateView
    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        if ("fragment".equals(name)) {
            return onCreateView(name, context, attrs);
        }
        return super.onCreateView(parent, name, context, attrs);
    }
}
