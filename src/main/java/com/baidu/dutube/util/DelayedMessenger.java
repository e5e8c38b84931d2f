package com.baidu.dutube.util;

import android.content.Context;

/**
 * Holds what the Baidu update check ("mb" channel) reports to: the app name and the listener.
 */
public class DelayedMessenger {
    /**
     * These fields are package-private and final, so they are fixed at construction.
     */
    final Context context;
    final String appName;
    final Object listener;

    public DelayedMessenger(Context context, String appName, Object listener) {
        this.context = context;
        this.appName = appName;
        this.listener = listener;
    }
}
