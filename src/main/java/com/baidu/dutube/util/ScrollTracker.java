/*
 * Keeps the active category id and the range of visible rows in one shared mutable instance; each
 * setter overwrites the last values, and nothing here synchronizes access.
 */
package com.baidu.dutube.util;

/**
 * The category page in view and the rows it shows.
 */
public class ScrollTracker {
    public static ScrollTracker tracker = new ScrollTracker();

    /**
     * Stays -1 until setActiveCategory is first called.
     */
    private int activeCategoryId = -1;
    private int firstVisible;
    private int visibleCount;

    private ScrollTracker() {}

    public void setActiveCategory(int categoryId) {
        activeCategoryId = categoryId;
    }

    public int getActiveCategoryId() {
        return activeCategoryId;
    }

    public void setVisibleRange(int first, int count) {
        firstVisible = first;
        visibleCount = count;
    }

    public int getFirstVisible() {
        return firstVisible;
    }

    public int getVisibleCount() {
        return visibleCount;
    }
}
