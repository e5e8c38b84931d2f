/*
 * Keeps the last clicked list position in the single shared instance and reports the recommend one
 * as an analytics event.
 */
package com.baidu.dutube.util;

/**
 * Positions clicked in the search results and the recommended list.
 */
public class ClickTracker {
    public static ClickTracker instance = new ClickTracker();

    /**
     * -1 means no click has been recorded yet.
     */
    private int searchPosition = -1;
    private int recommendPosition = -1;

    private ClickTracker() {}

    public void trackSearchPosition(int position) {
        searchPosition = position;
    }

    public void trackRecommendPosition(int position) {
        recommendPosition = position;
    }

    public void reportRecommendClicks() {
        // Sends the position as a string label, for example "3", or "-1" if none was tracked.
        EventTracker.trackEvent("recommend_se", "click", String.valueOf(recommendPosition));
    }
}
