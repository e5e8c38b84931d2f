package com.baidu.dutube.widget.pulltorefreshview;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Pull-to-refresh API in the style of Chris Banes' Android-PullToRefresh,
 * implemented by {@link PullToRefreshListView}.
 */
public interface PullToRefreshBase<T extends View> {

    enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        /**
         * DISABLED shows neither layout; BOTH shows header and footer.
         */
        boolean showHeaderLoadingLayout() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean showFooterLoadingLayout() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /** called for a pull from either end */
    interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** a pull down from the top refreshes, a pull up from the bottom loads more */
    interface OnPullListener {
        void onRefresh(PullToRefreshBase<?> refreshView);

        void onLoadMore(PullToRefreshBase<?> refreshView);
    }

    interface ILoadingLayout {
        void setLoadingDrawable(Drawable drawable);

        void setPullLabel(CharSequence label);

        void setRefreshingLabel(CharSequence label);

        void setReleaseLabel(CharSequence label);
    }

    /**
     * In PullToRefreshListView the proxy applies each setting to both the header and the footer
     * layout.
     */
    ILoadingLayout getLoadingLayoutProxy();

    /**
     * Must be called once a refresh or load-more ends: until then the list ignores pulls.
     */
    void onRefreshComplete();
}
