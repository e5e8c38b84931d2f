/*
 * Shows one label that follows a pull's state: hidden at RESET, and otherwise the pull, release or
 * refreshing text. The owning list drives it through setState, and each label setter re-applies
 * the current state so the new text appears at once.
 */
package com.baidu.dutube.widget.pulltorefreshview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.dutube.util.DensityUtils;
import com.duvideos.amrdiabmusic.R;

/** The header or footer row of a PullToRefreshListView: a label, of no height while hidden. */
public class LoadingLayout extends LinearLayout implements PullToRefreshBase.ILoadingLayout {

    /**
     * PullToRefreshListView sets these as a finger moves: RESET, then PULL, then RELEASE past the
     * pull distance, then REFRESHING once a refresh starts.
     */
    static final int RESET = 0;
    static final int PULL = 1;
    static final int RELEASE = 2;
    static final int REFRESHING = 3;

    private final TextView label;
    private CharSequence pullLabel, releaseLabel, refreshingLabel;
    private int state;

    public LoadingLayout(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        label = new TextView(context);
        // Puts 12 dp above and below the text, as converted by DensityUtils.dipToPx.
        int padding = DensityUtils.dipToPx(context, 12f);
        label.setPadding(0, padding, 0, padding);
        addView(label, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        pullLabel = context.getText(R.string.xlistview_header_hint_normal);
        releaseLabel = context.getText(R.string.xlistview_header_hint_ready);
        refreshingLabel = context.getText(R.string.xlistview_header_hint_loading);
        // Starts hidden, with the default texts loaded from resources above.
        setState(RESET);
    }

    void setState(int state) {
        this.state = state;
        label.setVisibility(state == RESET ? GONE : VISIBLE);
        // RESET falls through to the pull text, which stays hidden until a pull begins.
        label.setText(state == REFRESHING ? refreshingLabel : state == RELEASE ? releaseLabel : pullLabel);
    }

    @Override
    public void setLoadingDrawable(Drawable drawable) {
        label.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    @Override
    public void setPullLabel(CharSequence label) {
        pullLabel = label;
        setState(state);
    }

    @Override
    public void setRefreshingLabel(CharSequence label) {
        refreshingLabel = label;
        setState(state);
    }

    @Override
    public void setReleaseLabel(CharSequence label) {
        releaseLabel = label;
        setState(state);
    }
}
