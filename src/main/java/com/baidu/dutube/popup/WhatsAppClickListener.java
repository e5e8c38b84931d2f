/*
 * Sends a video's site link as plain text to WhatsApp through a chooser when the app is installed,
 * and shows a toast otherwise. The analytics event, tagged with the source label stored in
 * SharePopup, is sent before the intent starts.
 */
package com.baidu.dutube.popup;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.baidu.dutube.analytics.Analytics;
import com.baidu.dutube.bus.ApiPaths;
import com.baidu.dutube.data.model.VideoInfo;
import com.baidu.dutube.util.AppInfo;
import com.baidu.dutube.util.ToastUtil;
import com.duvideos.amrdiabmusic.R;

import java.util.HashMap;

/**
 * Use custom intent to share a video to WhatsApp, it need WhatsApp client send out the link.
 */
class WhatsAppClickListener implements View.OnClickListener {

    private final Activity activity;
    private final PopupWindow window;
    private final VideoInfo video;

    WhatsAppClickListener(Activity activity, VideoInfo video, PopupWindow window) {
        this.activity = activity;
        this.video = video;
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        if (AppInfo.isAppInstalled(activity, "com.whatsapp")) {
            HashMap<String, String> map = new HashMap<String, String>(2);
            map.put("url", video.url);

            Analytics.reportEventWithParams(SharePopup.source, "whatsapp", map);

            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            // With the package set, the chooser offers only WhatsApp's share targets.
            sendIntent.setPackage("com.whatsapp");
            // The text is the site URL joined directly with the video's shared path, with no
            // separator added.
            sendIntent.putExtra(Intent.EXTRA_TEXT, ApiPaths.getSiteUrl() + video.sharedUrl);
            sendIntent.putExtra(Intent.EXTRA_TITLE, video.title);
            activity.startActivity(Intent.createChooser(sendIntent, "Share with"));
            // The share popup closes only after the chooser has been started.
            if (window.isShowing()) {
                window.dismiss();
            }
        } else {
            ToastUtil.getInstance().show(activity, R.string.no_whatsapp);
        }
    }
}
