/*
 * On tap, posts the owning UserGuideAdapter instance itself on the default EventBus, not the app's
 * cached bus, so subscribers for that type receive it.
 */
package com.baidu.dutube.adapter;

import android.view.View;

import de.greenrobot.event.EventBus;

/* package */class GuideCloseClickListener implements View.OnClickListener {
        final UserGuideAdapter adapter;

        /* package */GuideCloseClickListener(UserGuideAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onClick(View v) {
            EventBus.getDefault().post(adapter);
        }
    }
