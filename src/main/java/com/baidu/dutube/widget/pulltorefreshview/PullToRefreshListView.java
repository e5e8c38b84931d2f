/*
 * Watches each touch passed to the list to tell a pull past either end from a scroll, updates the
 * header or footer label while the finger moves, and starts a refresh or load-more on release. A
 * started pull sets a flag that blocks further pulls until onRefreshComplete clears it and hides
 * both labels. The mode limits which ends can be pulled.
 */
package com.baidu.dutube.widget.pulltorefreshview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView with a header row (so list positions are item index + 1) and a footer row.
 * A finger pulling down by more than PULL_DISTANCE px while the list is at its top refreshes,
 * one pulling up while the last row is shown loads more; touches are passed on unchanged.
 */
public class PullToRefreshListView extends ListView implements PullToRefreshBase<ListView> {

    /**
     * Counted in raw pixels, not scaled by screen density.
     */
    private static final int PULL_DISTANCE = 50;

    private final LoadingLayout headerLayout;
    private final LoadingLayout footerLayout;
    /**
     * Only the top end can be pulled until setMode is called.
     */
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<ListView> refreshListener;
    private OnPullListener pullListener;
    private boolean refreshing;
    private float downY;

    /**
     * Sends each label setting to both the header and the footer, so both ends always show the
     * same texts.
     */
    private final ILoadingLayout proxy = new ILoadingLayout() {
        @Override
        public void setLoadingDrawable(Drawable drawable) {
            headerLayout.setLoadingDrawable(drawable);
            footerLayout.setLoadingDrawable(drawable);
        }

        @Override
        public void setPullLabel(CharSequence label) {
            headerLayout.setPullLabel(label);
            footerLayout.setPullLabel(label);
        }

        @Override
        public void setRefreshingLabel(CharSequence label) {
            headerLayout.setRefreshingLabel(label);
            footerLayout.setRefreshingLabel(label);
        }

        @Override
        public void setReleaseLabel(CharSequence label) {
            headerLayout.setReleaseLabel(label);
            footerLayout.setReleaseLabel(label);
        }
    };

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerLayout = new LoadingLayout(context);
        footerLayout = new LoadingLayout(context);
        // Both rows are added as not selectable, so they take no clicks or selection.
        addHeaderView(headerLayout, null, false);
        setHeaderDividersEnabled(false);
        addFooterView(footerLayout, null, false);
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setPullToRefreshEnabled(boolean enabled) {
        // Maps only to the two start-side modes, so it clears any footer pull that setMode has
        // set.
        setMode(enabled ? Mode.PULL_FROM_START : Mode.DISABLED);
    }

    public void setOnRefreshListener(OnRefreshListener<ListView> listener) {
        refreshListener = listener;
    }

    public void setOnPullListener(OnPullListener listener) {
        pullListener = listener;
    }

    public LoadingLayout getHeaderLayout() {
        return headerLayout;
    }

    @Override
    public ILoadingLayout getLoadingLayoutProxy() {
        return proxy;
    }

    @Override
    public void onRefreshComplete() {
        refreshing = false;
        resetLayouts();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float y = ev.getY();
        float dy = y - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (refreshing) {
                    break;
                }
                if (dy > 0 && mode.showHeaderLoadingLayout() && isAtTop()) {
                    // Example: a 60 px pull at the top shows the release text, and a 30 px pull
                    // shows the pull text.
                    headerLayout.setState(dy > PULL_DISTANCE ? LoadingLayout.RELEASE : LoadingLayout.PULL);
                } else if (dy < 0 && mode.showFooterLoadingLayout() && isAtBottom()) {
                    footerLayout.setState(-dy > PULL_DISTANCE ? LoadingLayout.RELEASE : LoadingLayout.PULL);
                } else {
                    // the list scrolls: a pull is measured from where it reaches its end
                    downY = y;
                    resetLayouts();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (refreshing) {
                    break;
                }
                // The lift must be strictly past the distance: a dy of exactly 50 px resets the
                // labels instead of refreshing.
                if (dy > PULL_DISTANCE && mode.showHeaderLoadingLayout() && isAtTop()) {
                    startRefresh(true);
                } else if (-dy > PULL_DISTANCE && mode.showFooterLoadingLayout() && isAtBottom()) {
                    startRefresh(false);
                } else {
                    resetLayouts();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancel during a refresh keeps the refreshing text on screen.
                if (!refreshing) {
                    resetLayouts();
                }
                break;
        }
        // Every event still reaches ListView, so scrolling and clicks work as usual.
        return super.dispatchTouchEvent(ev);
    }

    private void startRefresh(boolean fromStart) {
        // The flag is set before the listener runs, so a listener that finishes at once by calling
        // onRefreshComplete clears it again.
        refreshing = true;
        resetLayouts();
        (fromStart ? headerLayout : footerLayout).setState(LoadingLayout.REFRESHING);
        if (pullListener != null) {
            if (fromStart) {
                pullListener.onRefresh(this);
            } else {
                pullListener.onLoadMore(this);
            }
        } else if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void resetLayouts() {
        headerLayout.setState(LoadingLayout.RESET);
        footerLayout.setState(LoadingLayout.RESET);
    }

    // true when not laid out yet, or the header row sits at the top edge
    private boolean isAtTop() {
        View first = getChildAt(0);
        // Example: after the list scrolls up 10 px, the header's top is above the padding and this
        // returns false.
        return first == null || getFirstVisiblePosition() == 0 && first.getTop() >= getPaddingTop();
    }

    // true when not laid out yet, or the last row before the footer is fully shown
    private boolean isAtBottom() {
        // The count includes the header and footer: 10 items give 12 rows, and last = 10 is the
        // final item's position.
        int last = getCount() - 1 - getFooterViewsCount();
        // The child index is that position minus the first visible one; getChildAt returns null
        // when the row is off screen.
        View lastRow = getChildAt(last - getFirstVisiblePosition());
        // A last below the first visible position means the final item has already scrolled above
        // the top.
        return getChildCount() == 0 || last < getFirstVisiblePosition()
                || lastRow != null && lastRow.getBottom() <= getHeight() - getPaddingBottom();
    }
}
