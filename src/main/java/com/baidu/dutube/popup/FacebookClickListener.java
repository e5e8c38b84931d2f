/*
 * Shares a video link through the Facebook share dialog when the Facebook app is installed, and
 * shows a toast otherwise. It reports the share to analytics under the source label stored in
 * SharePopup. It builds the dialog from the site URL plus the video's shared path, title and
 * thumbnail, and hands the pending call to the lifecycle helper.
 */
package com.baidu.dutube.popup;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

import com.baidu.dutube.analytics.Analytics;
import com.baidu.dutube.bus.ApiPaths;
import com.baidu.dutube.data.model.VideoInfo;
import com.baidu.dutube.util.AppInfo;
import com.baidu.dutube.util.ConditionalLog;
import com.baidu.dutube.util.ToastUtil;
import com.duvideos.amrdiabmusic.R;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;

import java.util.HashMap;

/**
 * Use Facebook native api to share the video link.
 */
class FacebookClickListener implements View.OnClickListener {

    private final Activity activity;
    /**
     * Receives the pending dialog call so the share result can be routed back through the
     * activity's lifecycle.
     */
    private final UiLifecycleHelper helper;
    private final PopupWindow window;
    private final VideoInfo video;

    FacebookClickListener(Activity activity, VideoInfo video, UiLifecycleHelper helper, PopupWindow window) {
        this.activity = activity;
        this.video = video;
        this.helper = helper;
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        if (AppInfo.isAppInstalled(activity, "com.facebook.katana")) {
            HashMap<String, String> map = new HashMap<String, String>(2);
            map.put("url", video.url);

            // The event is sent before the dialog is built, so it is recorded even if building or
            // presenting the dialog fails.
            Analytics.reportEventWithParams(SharePopup.source, "facebook", map);

            try {
                FacebookDialog shareDialog = (new FacebookDialog.ShareDialogBuilder(activity))
                        .setLink(ApiPaths.getSiteUrl() + video.sharedUrl).setName(video.title)
                        .setPicture(video.thumbUrl).build();
                ConditionalLog.verbose("fan", "facebook shared url = " + video.sharedUrl);
                helper.trackPendingDialogCall(shareDialog.present());
                if (window.isShowing()) {
                    window.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ToastUtil.getInstance().show(activity, R.string.no_facebook);
        }
    }
}
