/*
 * Builds a full-screen share chooser popup for one video, with Twitter, Facebook and WhatsApp
 * targets plus a container that closes the popup when tapped. Each target's listener gets the
 * video and the popup so it can dismiss the popup after sharing. The source label is kept in a
 * static field that those listeners read for analytics.
 */
package com.baidu.dutube.popup;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.baidu.dutube.data.model.VideoInfo;
import com.duvideos.amrdiabmusic.R;
import com.facebook.UiLifecycleHelper;

/**
 * 分享气泡，分享到社交网络
 */
public class SharePopup {

    /**
     * Shared by all popups: creating a new one overwrites the label that any earlier popup's
     * listeners will report.
     */
    static String source;

    public static PopupWindow createSharePopup(Activity activity, UiLifecycleHelper helper, VideoInfo video, String source) {
        if (video == null || activity == null || helper == null) {
            throw new IllegalArgumentException("The video to be shared cannot be null");
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.share_chooser, null);
        PopupWindow popup = new PopupWindow(view);
        popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // The background drawable is set together with focusable and outside-touchable so that
        // touches outside the content and the back key can dismiss the window.
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setFocusable(true);
        popup.setTouchable(true);
        popup.setOutsideTouchable(true);
        SharePopup.source = source;
        view.findViewById(R.id.share_chooser_container).setOnClickListener(new DismissListener(popup));
        view.findViewById(R.id.share_twitter).setOnClickListener(new TwitterClickListener(activity, video, popup));
        view.findViewById(R.id.share_facebook).setOnClickListener(new FacebookClickListener(activity, video, helper, popup));
        view.findViewById(R.id.share_whatapp).setOnClickListener(new WhatsAppClickListener(activity, video, popup));
        return popup;
    }

}
