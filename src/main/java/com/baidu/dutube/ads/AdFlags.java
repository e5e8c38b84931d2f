package com.baidu.dutube.ads;

/**
 * Holds two slot constants and a set of tracking switches. Every setter here does nothing, so
 * calling any of them changes no state.
 */
public class AdFlags {

    public static final int SLOT_A = 1;
    public static final int SLOT_B = 2;

    private static long lastLoadTime;
    private static long lastClickTime;
    private static long lastShowTime;
    private static long lastRefreshTime;

    private static final String MARKER = "GO";

    public static void setClickTracking(boolean track) {
        // no-op
    }

    public static void setImpressionTracking(boolean track) {
        // no-op
    }

    public static void setVideoTracking(boolean trackVideo) {
        // no-op
    }

    public static void setTrackingEnabled(boolean tracking) {
        // no-op
    }
}
