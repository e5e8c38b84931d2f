/*
 * Gives pager adapters list-style view recycling. instantiateItem asks the subclass for a view,
 * passing a scrap view from the recycle bin for that position and type, and adds it to the
 * container. destroyItem removes the view and puts it back in the bin. Subclasses implement
 * getView and getCount, may override the two view-type methods, and can read the page the pager
 * last marked as primary from currentView.
 */
package com.baidu.dutube.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class RecyclingPagerAdapter extends PagerAdapter {

    static final int NO_VIEW = -1;

    private final RecycleBin recycler;

    public View currentView;

    public RecyclingPagerAdapter() {
        this(new RecycleBin());
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        currentView = (View) object;
    }

    public View getCurrentView() {
        return currentView;
    }

    RecyclingPagerAdapter(RecycleBin recycleBin) {
        recycler = recycleBin;
        // getViewTypeCount is called from this constructor, so an override runs before subclass
        // fields are set and must not depend on them.
        recycler.setViewTypeCount(getViewTypeCount());
    }

    @Override
    public void notifyDataSetChanged() {
        // Active views are scrapped before the pager is told that the data changed.
        recycler.scrapActiveViews();
        super.notifyDataSetChanged();
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        int viewType = getItemViewType(position);
        View view = null;
        // A type of NO_VIEW bypasses the bin both ways: getView receives null here, and
        // destroyItem does not keep the view.
        if (viewType != NO_VIEW) {
            View convertView = recycler.getScrapView(position, viewType);
            view = getView(position, convertView, container);
        } else {
            view = getView(position, null, container);
        }
        // add the view to pager
        container.addView(view);
        return view;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        int viewType = getItemViewType(position);
        if (viewType != NO_VIEW) {
            // add the view to recycle
            recycler.addScrapView(view, position, viewType);
        }
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // Items are the page views themselves, so an identity comparison is enough.
        return view == object;
    }

    public int getViewTypeCount() {
        return 1;
    }

    public int getItemViewType(int position) {
        return 0;
    }

    public abstract View getView(int position, View convertView, ViewGroup container);
}
