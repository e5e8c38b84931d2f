/*
 * Entry point of the process. It stores the application in static fields before running the
 * language, push and ad setup, so static helpers can reach a context.
 */
package com.baidu.dutube.main;

import android.app.Application;
import android.content.Context;

import com.baidu.dutube.ads.AdManager;
import com.baidu.dutube.util.GcmUtils;
import com.baidu.dutube.util.LocaleUtils;

public class MainApplication extends Application {
    private static MainApplication instance;

    public static Context context;

    public static MainApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the calls below, because helpers such as ChannelInfo and AppInfo get their
        // context through getInstance.
        instance = this;
        context = getApplicationContext();
        LocaleUtils.applyStoredLanguage();
        GcmUtils.registerIfNeeded();
        AdManager.getInstance(this).init();
    }
}
