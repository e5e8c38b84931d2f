/*
 * Shares a video to Twitter by opening the web tweet-intent URL, with the video title and site
 * link as query parameters, and pinning the intent to an installed Twitter package. If the app is
 * missing or anything throws, a toast says Twitter is unavailable. Analytics reporting uses the
 * source label stored in SharePopup.
 */
package com.baidu.dutube.popup;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.PopupWindow;

import com.baidu.dutube.analytics.Analytics;
import com.baidu.dutube.bus.ApiPaths;
import com.baidu.dutube.data.model.VideoInfo;
import com.baidu.dutube.util.AppInfo;
import com.baidu.dutube.util.ConditionalLog;
import com.baidu.dutube.util.ImageUrls;
import com.baidu.dutube.util.ToastUtil;
import com.duvideos.amrdiabmusic.R;

import java.util.HashMap;
import java.util.List;

/**
 * Use Intent to share a Twitter, it needs Twitter app to open the link we send.
 */
class TwitterClickListener implements View.OnClickListener {

    private final Activity activity;
    private final PopupWindow window;
    private final VideoInfo video;

    TwitterClickListener(Activity activity, VideoInfo video, PopupWindow window) {
        this.activity = activity;
        this.video = video;
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        try {
            // The package check alone does not guarantee a handler; the loop below still has to
            // find one.
            if (AppInfo.isAppInstalled(activity, "com.twitter.android")) {
                HashMap<String, String> map = new HashMap<String, String>(2);
                map.put("url", video.url);

                Analytics.reportEventWithParams(SharePopup.source, "twitter", map);

                // Both values pass through ImageUrls.encodeQuery before insertion into the query
                // string; the link is the site URL joined directly with the video's shared path.
                String tweetUrl = String.format(
                        "https://twitter.com/intent/tweet?text=%s&url=%s",
                        ImageUrls.encodeQuery(video.title),
                        ImageUrls.encodeQuery(ApiPaths.getSiteUrl() + video.sharedUrl));
                ConditionalLog.verbose("fan", "twitter shared url = " + tweetUrl);
                // Wrap the built URI.
                Intent tweetIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(tweetUrl));
                // Find the Twitter activity that handles the link.
                List<ResolveInfo> resolveInfos = activity.getPackageManager().queryIntentActivities(tweetIntent, 0);

                // The first resolver whose lowercased package name starts with com.twitter is
                // chosen; if none matches, nothing starts and the popup stays open.
                for (ResolveInfo ri : resolveInfos) {
                    if (ri.activityInfo.packageName.toLowerCase().startsWith("com.twitter")) {
                        tweetIntent.setPackage(ri.activityInfo.packageName);
                        activity.startActivity(tweetIntent);
                        if (window.isShowing()) {
                            window.dismiss();
                        }
                        break;
                    }
                }
            } else {
                ToastUtil.getInstance().show(activity, R.string.no_twitter);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a failed activity start, ends in the same toast as a
            // missing app.
            ToastUtil.getInstance().show(activity, R.string.no_twitter);
        }
    }
}
