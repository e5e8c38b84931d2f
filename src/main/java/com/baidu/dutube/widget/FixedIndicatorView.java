/*
 * Tab strip laid out as a LinearLayout whose children are tab containers, with an underline
 * rectangle drawn under the selected tab. An IndicatorAdapter supplies the tab count and is
 * observed through pageListener, and setCurrentTab clamps the index and updates each tab name's
 * selected state. onPageScrolled interpolates the line's left edge and width between neighbouring
 * tabs, while onLayout and scrollToTab snap it onto one tab. measureOffsetTo turns a tab index
 * into an x position by summing the widths of earlier children.
 */
package com.baidu.dutube.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.dutube.util.DensityUtils;
import com.baidu.dutube.util.LocaleUtils;
import com.duvideos.amrdiabmusic.R;

import java.util.LinkedList;
import java.util.List;

public class FixedIndicatorView extends LinearLayout implements
		LocaleUtils.Callback, IndicatorContainer {
	private Paint fillPaint;
	private Paint linePaint;
	private RectF lineRect = new RectF();

	/**
	 * Width policies applied to every child by applyTabMode.
	 */
	public static final int TAB_MODE_SCROLLABLE = 0;
	public static final int TAB_MODE_WRAP = 1;
	public static final int TAB_MODE_FIXED = 2;

	/**
	 * In dp; becomes the fill paint's stroke width.
	 */
	private static final float DEFAULT_LINE_WIDTH = 1;
	private static final int DEFAULT_LINE_COLOR_RES = R.color.main_tab_select_color;
	private static final float DEFAULT_LINE_HEIGHT_DP = 2.5f;

	public FixedIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint(context);
	}

	public FixedIndicatorView(Context context) {
		super(context);
		initPaint(context);
	}

	@SuppressLint("NewApi")
	public FixedIndicatorView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaint(context);
	}

	private void initPaint(Context context) {
		// Assigned first because initLine reads ctx.
		ctx = context;
		// LinearLayout skips onDraw when it has no background; this keeps the underline drawn.
		setWillNotDraw(false);
		setWillNotCacheDrawing(false);
		initLine(DensityUtils.dipToPx(context, DEFAULT_LINE_WIDTH),
				DEFAULT_LINE_COLOR_RES);
	}

	private void initLine(float height, int color) {
		// Line thickness comes from DEFAULT_LINE_HEIGHT_DP (2.5dp); the height argument only sets
		// fillPaint's stroke width.
		this.lineHeight = DensityUtils.dipToPx(ctx, DEFAULT_LINE_HEIGHT_DP);

		fillPaint = new Paint();
		fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		fillPaint.setStrokeWidth(height);
		fillPaint.setColor(color);
		fillPaint.setStrokeCap(Paint.Cap.ROUND);

		linePaint = new Paint();
		linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		// The color argument is a resource id, resolved here; linePaint is the paint onDraw uses.
		linePaint.setColor(getContext().getResources().getColor(color));
		// Captured once, so later padding changes do not move the line.
		bottomPadding = getPaddingBottom();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		lineRect.setEmpty();
		lineRect.left = lineLeft;
		lineRect.right = lineRect.left + lineWidth;
		// Bottom strip of the view, e.g. height 96, lineHeight 5 and bottomPadding 0 give top 91
		// and bottom 96.
		lineRect.top = getHeight() - lineHeight - bottomPadding;
		lineRect.bottom = getHeight() - bottomPadding;
		canvas.drawRect(lineRect, linePaint);
	}

	IndicatorAdapter pagerAdapter;

	@Override
	public void setAdapter(IndicatorAdapter adapter) {
		// Stops the previous adapter from notifying this view before the new one is attached.
		if (pagerAdapter != null) {
			pagerAdapter.unregisterListener(pageListener);
		}
		pagerAdapter = adapter;
		pagerAdapter.registerListener(pageListener);
		// Notifies right away so the newly registered listener receives the current data.
		pagerAdapter.notifyDataSetChanged();
	}

	@Override
	public void setPageChangeListener(PageSelectListener l) {
		pageChangeListener = l;
	}

	@Override
	public IndicatorAdapter getAdapter() {
		return pagerAdapter;
	}

	@Override
	public void setCurrentTab(int index) {
		setCurrentTab(index, true);
	}

	@Override
	public void setCurrentTab(int index, boolean smoothScroll) {
		if (pagerAdapter != null) {
			// Clamps into range, e.g. with 4 tabs an index of 7 becomes 3 and -2 becomes 0; with 0
			// tabs the second branch sets it to -1.
			if (index < 0) {
				index = 0;
			} else if (index > pagerAdapter.getCount() - 1) {
				index = pagerAdapter.getCount() - 1;
			}

			// Nothing changes when the clamped index is already selected.
			if (this.selectedIndex != index) {
				this.selectedIndex = index;
				int size = pagerAdapter.getCount();
				for (int j = 0; j < size; ++j) {
					// Every child must be a ViewGroup whose first child contains a TextView with
					// id video_category_name; the matching tab is selected and all others cleared.
					TextView tv = (TextView) ((ViewGroup) getChildAt(j))
							.getChildAt(0).findViewById(R.id.video_category_name);
					tv.setSelected(j == index);
					tv.invalidate();

				}
			}
		}

	}

	int tabCount = -1;
	int pageCount = -1;
	private int tabMode = TAB_MODE_SCROLLABLE;

	private int lineX = 0;

	private int selectedIndex = -1;
	List<ViewGroup> tabViews = new LinkedList<ViewGroup>();
	private PageChangeCallback pageListener = new TabAdapterListener(this);
	PageSelectListener pageChangeListener;
	private ScrollListener scrollListener;
	private int nextIndex;
	private int currentWidth;
	private int bottomPadding;
	private float startWidth;
	private float endWidth;
	private float lineWidth;
	private float lineOffset;
	private float positionOffset;
	private float lineHeight;
	private float lineLeft; // 线条在没有变化的时候，它在父容器中的位置不是0
	Context ctx;

	@Override
	protected void measureChildren(int widthMeasureSpec, int heightMeasureSpec) {
		super.measureChildren(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	View.OnClickListener tabClickListener = new TabClickHandler(this);

	@Override
	public void onPageScrolled(int position, float offset,
			int positionOffsetPixels) {
		 positionOffset = offset;
		 // The last tab has no next tab to slide toward.
		 if(position == getChildCount()-1) return;
		// A zero offset means the pager has settled, so the line keeps its current place.
		if (offset == 0 || positionOffsetPixels == 0) {
			return;
		}

		// Scrolling forward from the selected tab: the line slides and resizes toward the next
		// tab. E.g. widths 100 and 140 at offset 0.5 give lineOffset 50, lineWidth 120 and
		// lineLeft 50.
		if (selectedIndex == position) {
			nextIndex = position + 1;
			currentWidth = getChildAt(position).getWidth();
			startWidth = currentWidth;
			endWidth = getChildAt(nextIndex).getWidth();
			lineOffset = currentWidth * offset;
			lineWidth = startWidth + (endWidth - startWidth) * offset;
			lineX = measureOffsetTo(position);
			// Near the end of the swipe the line snaps onto the next tab's start instead of
			// stopping just short of it.
			if (offset >= 0.99f) {
				lineX = measureOffsetTo(position + 1);
				lineOffset = 0;
			}
			lineLeft = lineX + lineOffset;
		} else if (selectedIndex > position) {
			nextIndex = position + 1;
			lineX = measureOffsetTo(position);
			currentWidth = getChildAt(position).getWidth();
			startWidth = currentWidth;
			endWidth = getChildAt(nextIndex).getWidth();
			lineOffset = currentWidth * offset; // 0 到 currentWidth
			lineWidth = startWidth + (endWidth - startWidth) * offset;
			lineLeft = lineX + lineOffset;
		}
		invalidate();
	}

	public void selectTab(int position) {
		setCurrentTab(position, true);
	}

	@Override
	public void setScrollListener(ScrollListener l) {
		scrollListener = l;
	}

	@Override
	public View getTabView(int position) {
		// Needs an adapter set; returns the container's first child, not the container itself.
		if (position < 0 || position > pagerAdapter.getCount() - 1) {
			return null;
		} else {
			ViewGroup child = (ViewGroup) getChildAt(position);
			return child.getChildAt(0);
		}
	}

	@Override
	public PageSelectListener getPageChangeListener() {
		return pageChangeListener;
	}

	@Override
	public ScrollListener getScrollListener() {
		return scrollListener;
	}

	@Override
	public int getSelectedIndex() {
		return selectedIndex;
	}

	@Override
	public void onComplete() {

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Each layout resets the line onto the selected tab at its full width.
		super.onLayout(changed, l, t, r, b);

		if (getChildCount() == 0)
			return;

		{
			startWidth = getChildAt(selectedIndex).getWidth();
			lineLeft = measureOffsetTo(selectedIndex);
			lineOffset = 0;
			lineWidth = startWidth;
		}
	}

	/**
	 * Sums child widths before index, e.g. widths 100, 140 and 120 with index 2 give 240.
	 */
	private int measureOffsetTo(int index) {
		int offset = 0;
		if (index == 0) {
			offset = 0;
		} else {
			for (int i = 0; i < index; i++) {
				offset += getChildAt(i).getWidth();
			}
		}
		return offset;
	}

	public void setTabMode(int tabMode) {
		this.tabMode = tabMode;
		this.applyTabMode();
	}

	public int getTabMode() {
		return this.tabMode;
	}

	/**
	 * Children must carry LinearLayout.LayoutParams. SCROLLABLE gives equal widths (width 0,
	 * weight 1), WRAP gives content width plus an equal share of spare space, and FIXED gives
	 * content width only.
	 */
	final void applyTabMode() {
		int count = getChildCount();
		switch (this.tabMode) {
		case TAB_MODE_SCROLLABLE:
			for (int i = 0; i < count; ++i) {
				View v = getChildAt(i);
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v
						.getLayoutParams();
				lp.width = 0;
				lp.weight = 1;
				v.setLayoutParams(lp);
			}
			break;
		case TAB_MODE_WRAP:
			for (int i = 0; i < count; ++i) {
				View v = getChildAt(i);
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v
						.getLayoutParams();
				lp.width = LayoutParams.WRAP_CONTENT;
				lp.weight = 1;
				v.setLayoutParams(lp);
			}
			break;
		case TAB_MODE_FIXED:
			for (int i = 0; i < count; ++i) {
				View v = getChildAt(i);
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v
						.getLayoutParams();
				lp.width = LayoutParams.WRAP_CONTENT;
				lp.weight = 0;
				v.setLayoutParams(lp);
			}
			break;
		}
	}
	
	@Override
	public void scrollToTab(int index) {
		// Acts only when the last scroll offset is near 0 or 1, so it does not move the line
		// during a drag; indexes at or past the child count are ignored.
		if(positionOffset >= 0.999f || positionOffset <= 0.001f) {
			if (getChildCount() > index) {
				startWidth = getChildAt(index).getWidth();
				lineWidth = startWidth;
				lineLeft = measureOffsetTo(index);
				invalidate();
			}
		}
	}

	@Override
	public int getPageCount() {
		return pageCount;
	}
}
