package com.baidu.dutube.util;

/**
 * Screen and event hits (category, action, label). No tracker SDK is bundled, so each hit
 * goes to the debug log.
 */
public class EventTracker {
    private static final String TAG = "tracker";

    /**
     * The label is concatenated as it is, so a null label is logged as "null".
     */
    public static void trackEvent(String category, String action, String label) {
        ConditionalLog.debug(TAG, "event " + category + "/" + action + "/" + label);
    }

    public static void trackScreen(String screen) {
        ConditionalLog.debug(TAG, "screen " + screen);
    }
}
