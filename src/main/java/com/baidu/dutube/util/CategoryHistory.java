package com.baidu.dutube.util;

public class CategoryHistory {
    public static CategoryHistory instance = new CategoryHistory();

    private CategoryHistory() {}

    // the visited category becomes the one whose scrolling is tracked
    public void recordVisit(int categoryId) {
        // Only switches the tracked category; nothing else is recorded.
        ScrollTracker.tracker.setActiveCategory(categoryId);
    }
}
