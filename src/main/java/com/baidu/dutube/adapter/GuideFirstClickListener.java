package com.baidu.dutube.adapter;

import android.view.View;

import de.greenrobot.event.EventBus;

/* package */class GuideFirstClickListener implements View.OnClickListener {
        final UserGuideAdapter adapter;

        /* package */GuideFirstClickListener(UserGuideAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onClick(View v) {
            EventBus.getDefault().post(adapter);
        }
    }
