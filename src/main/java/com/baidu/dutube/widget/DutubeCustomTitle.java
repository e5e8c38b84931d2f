/*
 * Builds a title bar in code with a launcher icon, an app-name title, an invisible search-style
 * icon and a dot button labelled with the "more" string, in one of two arrangements chosen by the
 * saved-locale flag. The constructor reads the styleable attributes, sets rtlLayout from
 * LocaleUtils and calls applyLayout. onComplete repeats that choice, removes every child and
 * builds again, so the view fields point at new views after each locale callback. Taps on the
 * title go through onClick to the registered TitleClickListener, while the search and dot icons
 * take their own listeners.
 */
package com.baidu.dutube.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.dutube.util.DensityUtils;
import com.baidu.dutube.util.LayoutDirectionUtil;
import com.baidu.dutube.util.LocaleUtils;
import com.duvideos.amrdiabmusic.R;

public class DutubeCustomTitle extends RelativeLayout implements
		View.OnClickListener, LocaleUtils.Callback {

	private ImageView leftIcon;
	private ImageView searchIcon, dotIcon;
	private TextView titleText;
	private TitleClickListener clickListener;
	/**
	 * Also read by hideSearchIcon to decide which side of the left icon the title moves to.
	 */
	private boolean rtlLayout = false;
	/**
	 * From the showSearch attribute; it only changes the id given to the right icon, and in
	 * buildLtrLayout whether that icon gets the search image.
	 */
	private boolean showSearch = false;
	public final static float defaultTextSize = 20.0f;
	private boolean isInitialized = false;
	/**
	 * Kept so onComplete can rebuild with the same context the constructor received.
	 */
	private Context context;

	public DutubeCustomTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		TypedArray typeArray = getContext().obtainStyledAttributes(attrs,
				R.styleable.customTitle);
		// The finally block recycles the TypedArray even if one of the reads throws.
		try {
			rtlLayout = typeArray.getBoolean(R.styleable.customTitle_rtlLayout, false);
			showSearch = typeArray.getBoolean(R.styleable.customTitle_showSearch, false);
		} finally {
			typeArray.recycle();
		}
		// The saved-locale flag replaces the rtlLayout attribute value read above, so the XML
		// attribute does not decide the arrangement.
		rtlLayout = LocaleUtils.isArabicSaved();

		applyLayout(context);
	}

	/**
	 * true runs buildLtrLayout, which pins icon and title to the right edge; false runs
	 * buildRtlLayout, which pins them to the left edge.
	 */
	private void applyLayout(Context context) {
		if (rtlLayout) {
			buildLtrLayout(context);
		} else {
			buildRtlLayout(context);
		}
	}

	/**
	 * Left-anchored arrangement: a 32dp icon 12dp from the left, the title at a 57dp left margin
	 * (past the 12 + 32 = 44dp the icon covers), and the search icon and dot both anchored to the
	 * parent's end or right edge.
	 */
	private void buildRtlLayout(Context context) {
		// left icon
		ImageView leftIconTemp = new ImageView(context);
		leftIconTemp.setImageResource(R.drawable.ic_launcher);
		LayoutParams params = new LayoutParams(DensityUtils.dipToPx(context, 32f),
				DensityUtils.dipToPx(context, 32f));
		params.addRule(CENTER_VERTICAL, RelativeLayout.TRUE);
		params.leftMargin = DensityUtils.dipToPx(context, 12f);
		leftIconTemp.setId(R.id.title_left_icon);
		addView(leftIconTemp, params);
		leftIcon = leftIconTemp;

		TextView leftName = new TextView(context);
		params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.leftMargin = DensityUtils.dipToPx(context, 57);
		leftName.setId(R.id.title_left_name);
		leftName.setTextColor(getResources().getColor(R.color.A_0));
		leftName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
		leftName.setText(R.string.app_name);
		leftName.setGravity(Gravity.CENTER_VERTICAL);
		addView(leftName, params);
		// Only the title registers this view as its click listener, so onClick fires only for
		// title taps.
		leftName.setOnClickListener(this);
		titleText = leftName;

		ImageView rightIcon = new ImageView(context);
		// The id depends on showSearch so other code can look the view up by either id; in this
		// arrangement the image is the search selector in both cases.
		if (showSearch == true) {
			rightIcon.setId(R.id.video_topic_title_search);
		} else {
			rightIcon.setId(R.id.title_right_icon);
		}
		rightIcon.setScaleType(ScaleType.CENTER);
		rightIcon.setImageResource(R.drawable.search_btn_selector);
		rightIcon.setBackgroundResource(R.drawable.default_bg_selector);
		rightIcon.setVisibility(View.INVISIBLE);

		params = new LayoutParams(DensityUtils.dpToPx(47f),
				LayoutParams.MATCH_PARENT);
		// ALIGN_PARENT_END when LayoutDirectionUtil reports RTL support, otherwise the plain
		// right-edge rule.
		if (LayoutDirectionUtil.isRtlSupported() == true) {
			params.addRule(RelativeLayout.ALIGN_PARENT_END);
		} else {
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		}
		// The 47dp right margin puts this 47dp-wide icon just inside the dot, which fills the last
		// 47dp at the same edge.
		params.rightMargin = DensityUtils.dpToPx(47f);
		params.addRule(CENTER_VERTICAL, RelativeLayout.TRUE);
		addView(rightIcon, params);
		searchIcon = rightIcon;

		searchIcon.setVisibility(INVISIBLE);

		ImageView dot = new ImageView(context);
		dot.setId(R.id.title_dot_icon);
		dot.setScaleType(ScaleType.CENTER);
		dot.setBackgroundResource(R.drawable.main_title_dot_bg_selector);
		dot.setImageResource(R.drawable.main_dot_selector);
		dot.setContentDescription(getResources().getText(R.string.more));
		params = new LayoutParams(DensityUtils.dpToPx(47f),
				LayoutParams.MATCH_PARENT);
		if (LayoutDirectionUtil.isRtlSupported() == true) {
			params.addRule(RelativeLayout.ALIGN_PARENT_END);
		} else {
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		}
		params.addRule(CENTER_VERTICAL, RelativeLayout.TRUE);
		addView(dot, params);
		this.dotIcon = dot;

		setBackgroundResource(R.color.transparent);
	}

	/**
	 * Right-anchored mirror: the icon sits at the right edge with a 12dp margin and the title 67dp
	 * in from the right. The search icon and dot get no horizontal rule, so both start at the same
	 * edge, and the icon's 47dp left margin places it just past the 47dp-wide dot.
	 */
	private void buildLtrLayout(Context context) {
		// left icon
		ImageView leftIconTemp = new ImageView(context);
		leftIconTemp.setImageResource(R.drawable.ic_launcher);
		LayoutParams params = new LayoutParams(DensityUtils.dipToPx(context, 32f),
				DensityUtils.dipToPx(context, 32f));
		params.addRule(CENTER_VERTICAL, RelativeLayout.TRUE);
		params.rightMargin = DensityUtils.dipToPx(context, 12f);
		if (LayoutDirectionUtil.isRtlSupported()) {
			params.addRule(RelativeLayout.ALIGN_PARENT_END);
		} else {
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		}
		leftIconTemp.setId(R.id.title_left_icon);
		addView(leftIconTemp, params);
		leftIcon = leftIconTemp;

		// left text
		TextView leftName = new TextView(context);
		LayoutParams nameParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		nameParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		nameParams.rightMargin = DensityUtils.dipToPx(context, 67);
		if (LayoutDirectionUtil.isRtlSupported()) {
			nameParams.addRule(RelativeLayout.ALIGN_PARENT_END);
		} else {
			nameParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		}
		leftName.setId(R.id.title_left_name);
		leftName.setTextColor(getResources().getColor(R.color.A_0));
		leftName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		leftName.setText(R.string.app_name);
		leftName.setGravity(Gravity.CENTER_VERTICAL);
		addView(leftName, nameParams);
		leftName.setOnClickListener(this);
		titleText = leftName;

		ImageView rightIcon = new ImageView(context);
		if (showSearch == true) {
			rightIcon.setId(R.id.video_topic_title_search);
			// Only in this arrangement does the search image depend on showSearch; without it the
			// icon has only its background selector.
			rightIcon.setImageResource(R.drawable.search_btn_selector);
		} else {
			rightIcon.setId(R.id.title_right_icon);
		}
		rightIcon.setScaleType(ScaleType.CENTER);
		rightIcon.setBackgroundResource(R.drawable.default_bg_selector);

		params = new LayoutParams(DensityUtils.dpToPx(47f),
				LayoutParams.WRAP_CONTENT);
		params.leftMargin = DensityUtils.dpToPx(47f);
		params.addRule(CENTER_VERTICAL, RelativeLayout.TRUE);
		addView(rightIcon, params);
		searchIcon = rightIcon;

		searchIcon.setVisibility(INVISIBLE);

		ImageView dot = new ImageView(context);
		dot.setId(R.id.title_dot_icon);
		dot.setScaleType(ScaleType.CENTER);
		dot.setBackgroundResource(R.drawable.main_title_dot_bg_selector);
		dot.setImageResource(R.drawable.main_dot_selector);
		dot.setContentDescription(getResources().getText(R.string.more));
		params = new LayoutParams(DensityUtils.dpToPx(47f),
				LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		addView(dot, params);
		this.dotIcon = dot;

		setBackgroundResource(R.color.transparent);
	}

	/**
	 * With null attrs every styleable boolean falls back to its default of false.
	 */
	public DutubeCustomTitle(Context context) {
		this(context, null);
	}

	public void setClickListener(TitleClickListener mClickListener) {
		this.clickListener = mClickListener;
	}

	@Override
	public void onClick(View v) {
		// With no TitleClickListener set, a title tap is ignored.
		if (this.clickListener != null) {
			this.clickListener.onTitleClick(v);
		}
	}

	/**
	 * titleText is assigned by both build paths, so the null check only matters if this runs
	 * during construction.
	 */
	public void setTitle(String title) {
		if (titleText != null) {
			titleText.setText(title);
		}
	}

	public void setTitleRes(int textid) {
		if (titleText != null) {
			titleText.setText(textid);
		}
	}

	public ImageView getLeftIcon() {
		return leftIcon;
	}

	public void setSearchClickListener(OnClickListener listener) {
		// Both build paths assign searchIcon before the constructor returns.
		searchIcon.setOnClickListener(listener);
	}

	public ImageView getDotIcon() {
		return dotIcon;
	}

	public void setDotClickListener(OnClickListener listener) {
		if (dotIcon != null) {
			dotIcon.setOnClickListener(listener);
		}
	}

	public ImageView getSearchIcon() {
		return searchIcon;
	}

	/**
	 * Takes the search icon out of layout (GONE, not just INVISIBLE), swaps the left icon's image
	 * for the background selector and moves the title next to the left icon with a 4dp gap: to its
	 * left when rtlLayout is true, to its right otherwise. The new params replace the earlier
	 * margins and edge rules. A later onComplete rebuilds the views and undoes all of this.
	 */
	public void hideSearchIcon() {
		searchIcon.setVisibility(GONE);
		leftIcon.setImageResource(R.drawable.default_bg_selector);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.addRule(CENTER_VERTICAL, RelativeLayout.TRUE);
		if (rtlLayout) {
			params.addRule(RelativeLayout.LEFT_OF, R.id.title_left_icon);
			params.rightMargin = DensityUtils.dipToPx(getContext(), 4f);
		} else {
			params.addRule(RelativeLayout.RIGHT_OF, R.id.title_left_icon);
			params.leftMargin = DensityUtils.dipToPx(getContext(), 4f);
		}
		titleText.setLayoutParams(params);
	}

	public static interface TitleClickListener {
		void onTitleClick(View v);
	}

	/**
	 * Re-reads the saved locale, drops all children and rebuilds. Listeners set earlier through
	 * setSearchClickListener or setDotClickListener are not on the new views, and the title text
	 * returns to app_name, while title taps still reach clickListener.
	 */
	@Override
	public void onComplete() {
		rtlLayout = LocaleUtils.isArabicSaved();
		removeAllViews();
		applyLayout(context);
	}
}
