package com.baidu.dutube.util;

import android.content.Intent;
import android.net.Uri;

import com.baidu.dutube.main.MainApplication;

public class AppUpdater {
    public static AppUpdater INSTANCE = new AppUpdater();

    // the updateUrl of the update the UpdateAppDialog offers
    public String updateUrl;

    private AppUpdater() {}

    // opens the update url, where the new version is downloaded
    public void start() {
        // updateUrl must be set before start is called.
        DataUtils.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl)));
    }

    public static class ShareTool {

        public static void rateApp() {
            // The market scheme opens the store page for this app's own package.
            DataUtils.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + MainApplication.getInstance().getPackageName())));
        }
    }
}
