/*
 * Keeps banner state in two places. Whether a banner is shown and its position are static
 * in-memory values, which reset when the process restarts. The banner's image URL, jump URL and
 * jump type go into the default shared preferences. saveBanner writes all three keys in one
 * commit, and loadBanner reads them back into a new AdBanner.
 */
package com.baidu.dutube.ads;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.baidu.dutube.data.model.AdBanner;
import com.baidu.dutube.main.MainApplication;

public class BannerPrefs {
    private static boolean shown = false;

    public static void setShown(boolean v) {
        shown = v;
    }

    public static boolean isShown() {
        return shown;
    }

    private static int position;

    public static void setPosition(int pos) {
        position = pos;
    }

    public static int getPosition() {
        return position;
    }

    public static void saveBanner(AdBanner banner) {
        SharedPreferences mPrefs =
                PreferenceManager.getDefaultSharedPreferences(MainApplication.getInstance().getApplicationContext());
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString("banner_imgUrl", banner.imageUrl);
        editor.putString("banner_jumpUrl", banner.jumpUrl);
        editor.putString("banner_jumpType", banner.jumpType);
        // commit writes synchronously and blocks the calling thread until the write finishes.
        editor.commit();
    }

    public static AdBanner loadBanner() {
        SharedPreferences pref =
                PreferenceManager.getDefaultSharedPreferences(MainApplication.getInstance().getApplicationContext());
        // Before any save, each field reads back as an empty string rather than null.
        String imgUrl = pref.getString("banner_imgUrl", "");
        String jumpUrl = pref.getString("banner_jumpUrl", "");
        String jumpType = pref.getString("banner_jumpType", "");
        AdBanner banner = new AdBanner();
        banner.imageUrl = imgUrl;
        banner.jumpUrl = jumpUrl;
        banner.jumpType = jumpType;
        Log.d("lupai", "getBanner------>jumpUrl--->" + jumpUrl);
        return banner;
    }

}
