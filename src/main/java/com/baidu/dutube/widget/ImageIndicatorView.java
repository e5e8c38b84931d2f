/*
 * Page-dot indicator that inflates image_indicator_layout, fills its LinearLayout with one
 * ImageView per page and marks the current page with the focus drawable. setPages stores the count
 * and current page and calls rebuildIndicators, which recreates the dots and sends a message.
 * RefreshHandler then calls refreshIndicators to set each dot's image.
 */
package com.baidu.dutube.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.duvideos.amrdiabmusic.R;

import java.util.ArrayList;
import java.util.List;

public class ImageIndicatorView extends RelativeLayout {
	private LinearLayout indicatorLayout;
	private int pageCount = 0;
	private int currentPage = 0;
	private List<View> indicatorViews = new ArrayList<View>();
	private long lastRefreshTime = 0;
	private Handler refreshHandler;

	public ImageIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initView(context);
	}

	public ImageIndicatorView(Context context) {
		super(context);
		this.initView(context);
	}

	public void setPages(int pages, int current) {
		this.currentPage = current;
		this.pageCount = pages;
		this.rebuildIndicators();
	}

	protected int getCurrentPage() {
		return currentPage;
	}

	protected int getPageCount() {
		return pageCount;
	}

	private void refreshIndicators() {
		// Records when the dot images were last set.
		lastRefreshTime = System.currentTimeMillis();
		// Casts children 0 to pageCount-1, so rebuildIndicators must have created pageCount dots;
		// e.g. 3 pages with current 1 focus the middle dot.
		for (int i = 0; i < pageCount; i++) {
			ImageView view = (ImageView) indicatorLayout.getChildAt(i);
			if (this.currentPage == i) {
				view.setImageResource(R.drawable.image_indicator_focus);
			} else {
				view.setImageResource(R.drawable.image_indicator);
			}
		}
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.image_indicator_layout,
				this);
		indicatorLayout = (LinearLayout) this.findViewById(R.id.indicater_layout);
		// Created without a Looper argument, so messages run on the thread that built the view.
		refreshHandler = new RefreshHandler(this);

	}

	class RefreshHandler extends Handler {
		private ImageIndicatorView owner;

		public RefreshHandler(ImageIndicatorView view) {
			super();
			this.owner = view;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (this.owner != null) {
				owner.refreshIndicators();
			}
		}
	}

	public void rebuildIndicators() {
		// Re-applies the layout params the container already had after clearing its children.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) indicatorLayout
				.getLayoutParams();
		indicatorLayout.removeAllViews();
		indicatorLayout.setLayoutParams(params);
		for (int i = 0; i < pageCount; i++) {
			ImageView view = new ImageView(getContext());
			// Padding of 4 raw pixels, not dp.
			view.setPadding(4, 4, 4, 4);
			view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			indicatorLayout.addView(view, i);
		}
		// Defers the image update to the handler; the message's what is set to currentPage, but
		// handleMessage does not read it.
		refreshHandler.sendEmptyMessage(currentPage);
	}
}
