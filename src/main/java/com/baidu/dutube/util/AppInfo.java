/*
 * Reads facts about installed packages through the PackageManager. The version getters query this
 * app's own package through the MainApplication instance, so they only work once the application
 * has been created.
 */
package com.baidu.dutube.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.baidu.dutube.main.MainApplication;

public class AppInfo {

    /**
     * Looking up the app's own package should always succeed, so NameNotFoundException is rethrown
     * unchecked rather than handled.
     */
    private static PackageInfo getPackageInfo() {
        MainApplication context = MainApplication.getInstance();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getVersionName() {
        return getPackageInfo().versionName;
    }

    public static int getVersionCode() {
        return getPackageInfo().versionCode;
    }

    /**
     * Uses the exception as the answer: the lookup succeeding means the package is installed.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
