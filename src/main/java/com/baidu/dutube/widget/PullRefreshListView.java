/*
 * Fits the pull list to an XListView-style API: two flags pick the pull mode, one listener
 * receives both refresh and load-more, and data changes reach the adapter behind the header and
 * footer wrapping.
 */
package com.baidu.dutube.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.baidu.dutube.widget.pulltorefreshview.PullToRefreshBase;
import com.baidu.dutube.widget.pulltorefreshview.PullToRefreshListView;

/** XListView-style list: a header row, pull down to refresh and pull up to load more, each switched on apart. */
public class PullRefreshListView extends PullToRefreshListView {

    public interface OnRefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled = false;

    public PullRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // switching either pull also ends a running one
    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
        updateMode();
    }

    public void setPullLoadEnabled(boolean enabled) {
        pullLoadEnabled = enabled;
        updateMode();
    }

    private void updateMode() {
        onRefreshComplete();
        // Both flags on gives BOTH, refresh only gives PULL_FROM_START, load only gives
        // PULL_FROM_END, and neither gives DISABLED.
        setMode(pullRefreshEnabled ? (pullLoadEnabled ? Mode.BOTH : Mode.PULL_FROM_START)
                : (pullLoadEnabled ? Mode.PULL_FROM_END : Mode.DISABLED));
    }

    public void setOnRefreshListener(final OnRefreshListener listener) {
        // Installed as the pull listener, which the base class asks before its own refresh
        // listener, so this listener receives every pull.
        setOnPullListener(new OnPullListener() {
            @Override
            public void onRefresh(PullToRefreshBase<?> refreshView) {
                listener.onRefresh();
            }

            @Override
            public void onLoadMore(PullToRefreshBase<?> refreshView) {
                listener.onLoadMore();
            }
        });
    }

    /** refresh and load-more share one running state: either completion ends it */
    public void onLoadComplete() {
        onRefreshComplete();
    }

    public void notifyDataChanged() {
        // The list's header and footer rows make ListView wrap the adapter in a
        // HeaderViewListAdapter, so it is unwrapped first; an adapter that is not a BaseAdapter is
        // not notified.
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (adapter instanceof BaseAdapter) {
            ((BaseAdapter) adapter).notifyDataSetChanged();
        }
    }
}
