/*
 * Forwards tagged messages to the Android log at five levels, and writes each one only while the
 * settings manager reports logging as enabled.
 */
package com.baidu.dutube.util;

import android.util.Log;

import com.baidu.dutube.setting.SettingsManager;

public class ConditionalLog {
    public static boolean loggingEnabled = SettingsManager.getInstance().isLoggingEnabled();

    public static void verbose(String tag, String msg) {
        // The setting is read again on every call, so turning logging on or off while the app runs
        // affects the very next message.
        if (SettingsManager.getInstance().isLoggingEnabled()) {
            Log.v(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (SettingsManager.getInstance().isLoggingEnabled()) {
            Log.d(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (SettingsManager.getInstance().isLoggingEnabled()) {
            Log.i(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        if (SettingsManager.getInstance().isLoggingEnabled()) {
            Log.e(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (SettingsManager.getInstance().isLoggingEnabled()) {
            Log.w(tag, msg);
        }
    }
}
