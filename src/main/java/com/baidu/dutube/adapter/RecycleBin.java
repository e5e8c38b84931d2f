package com.baidu.dutube.adapter;

import android.annotation.SuppressLint;
import android.os.Build;
import android.util.SparseArray;
import android.view.View;

public class RecycleBin {

    /**
     * Active views, moved to the scrap views by scrapActiveViews().
     */
    private View[] activeViews = new View[0];

    /**
     * Unsorted views that can be used by the adapter as a convert view, one pile per view type.
     */
    private SparseArray<View>[] typedScrapViews;

    /**
     * View type of each view in activeViews.
     */
    private int[] activeViewTypes = new int[0];

    /**
     * Scrap views used when there is only one view type.
     */
    private SparseArray<View> mainScrapViews;

    private int viewTypeCount;

    /**
     * Sets the type count
     */
    public void setViewTypeCount(int viewTypeCount) {
        // Replaces every pile, so any existing scrap views are dropped. mainScrapViews aliases
        // pile 0.
        if (viewTypeCount < 1) {
            throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
        }
        // noinspection unchecked
        SparseArray<View>[] scrapViews = new SparseArray[viewTypeCount];
        for (int i = 0; i < viewTypeCount; i++) {
            scrapViews[i] = new SparseArray<View>();
        }
        this.viewTypeCount = viewTypeCount;
        mainScrapViews = scrapViews[0];
        typedScrapViews = scrapViews;
    }

    /**
     * 可以被回收的view type，子类可重写
     */
    protected boolean shouldRecycleViewType(int viewType) {
        return viewType >= 0;
    }

    /**
     * 根据位置和viewType来获取扩展项目的view，如果获取不到recycleBin中的view则会返回null
     */
    View getScrapView(int position, int viewType) {
        if (viewTypeCount == 1) {
            return retrieveFromScrap(mainScrapViews, position);
        } else if (viewType >= 0 && viewType < typedScrapViews.length) {
            return retrieveFromScrap(typedScrapViews[viewType], position);
        }
        return null;
    }

    /**
     * 将被回收的View放到RecycleBin中，以便再次使用
     */
    @SuppressLint("NewApi")
    void addScrapView(View scrap, int position, int viewType) {
        if (viewTypeCount == 1) {
            mainScrapViews.put(position, scrap);
        } else {
            typedScrapViews[viewType].put(position, scrap);
        }
        // Clearing the accessibility delegate (API 14+) means a scrapped view does not keep the
        // delegate from its previous use.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            scrap.setAccessibilityDelegate(null);
        }
    }


    /**
     * 移动所有可以被回收的Views到RecycleBin中
     */
    @SuppressLint("NewApi")
    void scrapActiveViews() {
        final View[] activeViews = this.activeViews;
        final int[] activeViewTypes = this.activeViewTypes;
        final boolean hasListener =
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
        final boolean multipleScraps = viewTypeCount > 1;

        SparseArray<View> scrapViews = mainScrapViews;

        // Each active slot is emptied and its type set to -1. Views whose type
        // shouldRecycleViewType rejects are dropped, not scrapped. Scraps are keyed by slot index.
        for (int i = activeViews.length - 1; i >= 0; i--) {
            final View victim = activeViews[i];
            if (victim != null) {
                final int whichScrap = activeViewTypes[i];

                activeViews[i] = null;
                activeViewTypes[i] = -1;

                if (!shouldRecycleViewType(whichScrap)) {
                    continue;
                }

                if (multipleScraps) {
                    scrapViews = typedScrapViews[whichScrap];
                }
                scrapViews.put(i, victim);

                if (hasListener) {
                    victim.setAccessibilityDelegate(null);
                }
            }
        }

        pruneScrapViews();
    }


    /**
     * Makes sure that the size of each scrap pile does not exceed the size of activeViews. (This can
     * happen if an adapter does not recycle its views). Excess views will be discarded .
     */
    private void pruneScrapViews() {
        final int maxSize = activeViews.length;
        final int viewTypeCount = this.viewTypeCount;
        final SparseArray<View>[] scrapViews = typedScrapViews;

        for (int i = 0; i < viewTypeCount; ++i) {
            final SparseArray<View> scrapPile = scrapViews[i];
            int size = scrapPile.size();
            // A pile keeps at most activeViews.length views. SparseArray keys are sorted, so the
            // highest positions go first. For example, a max of 2 with 5 views removes indices 4,
            // 3 and 2.
            final int extras = size - maxSize;
            size--;
            for (int j = 0; j < extras; j++) {
                scrapPile.remove(scrapPile.keyAt(size--));
            }
        }
    }


    /**
     * Prefers the view scrapped from the same position; otherwise hands out the one with the
     * highest position. Returns null only for an empty pile.
     */
    static View retrieveFromScrap(SparseArray<View> scrapViews, int position) {
        int size = scrapViews.size();
        if (size > 0) {
            // See if we still have a view for this position.
            for (int i = 0; i < size; i++) {
                int fromPosition = scrapViews.keyAt(i);
                View view = scrapViews.get(fromPosition);
                if (fromPosition == position) {
                    scrapViews.remove(fromPosition);
                    return view;
                }
            }
            int index = size - 1;
            View r = scrapViews.valueAt(index);
            // 这里替换一条数据，直接回收已有的
            scrapViews.remove(scrapViews.keyAt(index));
            return r;
        } else {
            return null;
        }
    }
}
