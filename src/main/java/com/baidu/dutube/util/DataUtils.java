/*
 * Static helpers for image download, orientation, manifest metadata, JSON parsing, video validity
 * and starting activities. Several return null on failure instead of throwing, so callers must
 * check.
 */
package com.baidu.dutube.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.baidu.dutube.data.model.VideoInfo;
import com.baidu.dutube.main.MainApplication;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class DataUtils {

    /**
     * Downloads an image; call off the main thread. Null when it cannot be loaded.
     */
    public static Bitmap loadBitmap(String url) {
        // Any failure, such as a malformed URL or a network or I/O error, is logged and turned
        // into null. decodeStream also yields null for data that is not an image.
        try {
            InputStream in = new URL(url).openStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                // The finally block closes the stream even when decoding throws.
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void setOrientation(Activity activity, int orientation) {
        activity.setRequestedOrientation(orientation);
    }

    public static String getMetaValue(Context context, String name) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // Null is returned when the manifest has no metadata, the name is absent, or the value
            // is not a String.
            if (appInfo.metaData != null) {
                return appInfo.metaData.getString(name);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static JSONObject parseJson(String json) {
        // Null or "" returns null without trying to parse, and malformed JSON also returns null.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    // a video with neither url nor urlId cannot be played
    public static boolean isInvalidVideo(VideoInfo video) {
        // The video is invalid only when both are empty. url "" with urlId "abc" is still valid.
        return TextUtils.isEmpty(video.url) && TextUtils.isEmpty(video.urlId);
    }

    public static void startActivity(Intent intent) {
        // NEW_TASK is needed because the start comes from the application context, not an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MainApplication.getInstance().getApplicationContext().startActivity(intent);
    }
}
