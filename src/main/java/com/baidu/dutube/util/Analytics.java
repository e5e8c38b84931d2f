package com.baidu.dutube.util;

/**
 * Screen and event hits (category, action, label). No tracker SDK is bundled, so each hit
 * goes to the debug log. EventLogger, EventTracker, StatUtils, StatsUtils and TrackingUtils
 * are this class under other names.
 */
public class Analytics {
    private static final String TAG = "tracker";

    public static void trackEvent(String category, String action, String label) {
        ConditionalLog.debug(TAG, "event " + category + "/" + action + "/" + label);
    }

    public static void trackScreen(String screen) {
        ConditionalLog.debug(TAG, "screen " + screen);
    }

    public static void sendEvent(String category, String action, String label) {
        trackEvent(category, action, label);
    }

    public static void logEvent(String category, String action, String label) {
        trackEvent(category, action, label);
    }

    public static void reportEvent(String category, String action, String label) {
        trackEvent(category, action, label);
    }

    public static void reportEventWithLabel(String category, String action, String label) {
        trackEvent(category, action, label);
    }

    public static void sendScreen(String screen) {
        trackScreen(screen);
    }

    public static void reportScreen(String screen) {
        trackScreen(screen);
    }

    public static void reportView(String screen) {
        trackScreen(screen);
    }
}
