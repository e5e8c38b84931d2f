/*
 * Handles a tap on an ad banner by sending the user to the banner's jump URL. When the jump type
 * is "app", the URL is wrapped in a BannerData and posted on the shared event bus for an in-app
 * subscriber. Otherwise it is opened through an ACTION_VIEW intent. The click is tracked only
 * after one of those two paths succeeds, and a banner with an empty URL does nothing.
 */
package com.baidu.dutube.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.baidu.dutube.ads.BannerData;
import com.baidu.dutube.bus.CacheManager;
import com.baidu.dutube.data.model.AdBanner;
import com.baidu.dutube.main.MainApplication;
import com.baidu.dutube.util.EventTracker;

/* package */class BannerClickListener implements View.OnClickListener {
        final FeedAdapter adapter;
        private final AdBanner banner;

        /* package */BannerClickListener(FeedAdapter adapter, AdBanner banner) {
            this.adapter = adapter;
            this.banner = banner;
        }

        @Override
        public void onClick(View v) {
            boolean isEmpty = TextUtils.isEmpty(banner.jumpUrl);
            // Any exception from parsing or launching, such as no activity handling the URI, is
            // swallowed, so the tap simply has no effect.
            try {
                if (!isEmpty) {
                    if ("app".equals(banner.jumpType)) {
                        BannerData bannerData = new BannerData();
                        bannerData.url = banner.jumpUrl;
                        CacheManager.getInstance().getEventBus().post(bannerData);
                    } else {
                        Uri uri = Uri.parse(banner.jumpUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        // NEW_TASK is needed because the intent is started from the application
                        // context rather than from an activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Context context = MainApplication.getInstance().getApplicationContext();
                        context.startActivity(intent);
                    }
                    EventTracker.trackEvent("Banner", "banner_click", "ramadan");
                }
            } catch (Exception e) {
                // Ignore
            }
        }
    }
