package com.baidu.dutube.util;

import android.util.Log;

import com.baidu.dutube.setting.SettingsManager;

public class ConditionalLog {
    public static boolean loggingEnabled = SettingsManager.getInstance().isFlag12Enabled();

    public static void verbose(String tag, String msg) {
        if (SettingsManager.getInstance().isFlag12Enabled()) {
            Log.v(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (SettingsManager.getInstance().isFlag12Enabled()) {
            Log.d(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (SettingsManager.getInstance().isFlag12Enabled()) {
            Log.i(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        if (SettingsManager.getInstance().isFlag12Enabled()) {
            Log.e(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (SettingsManager.getInstance().isFlag12Enabled()) {
            Log.w(tag, msg);
        }
    }
}
