/*
 * Network image view that lets the parent draw the loaded image and then fills progressRect with
 * trackPaint on top of it. initAttributes, shared by all three constructors, reads the playerView
 * attributes, converts the dp constants to pixels, builds the paints and time-text metrics, and
 * registers a pre-draw listener given this view. The title and subtitle setters only store
 * strings, and detaching from the window clears the image bitmap.
 */
package com.baidu.dutube.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;
import com.baidu.dutube.util.DensityUtils;
import com.baidu.dutube.util.LocaleUtils;
import com.duvideos.amrdiabmusic.R;

public class DutubePlayerView extends NetworkImageView implements
		LocaleUtils.Callback {
	private static final String TAG = "DutubePlayerView";
	/**
	 * Sizes in dp, converted to pixels in initAttributes.
	 */
	public static final int PADDING_LARGE = 2;
	public static final int PADDING_SMALL = 2;
	public static final int PROGRESS_HEIGHT = 5;
	public static final int PROGRESS_MARGIN = 5;
	private Rect cornerRadius;
	private Paint timePaint;
	private Paint progressPaint;
	private Paint backgroundPaint;
	private String title;
	private int progressColor;
	private int progressLeft;
	private int barWidth;
	private int barHeight;
	private String subtitle;
	private boolean showProgress;
	boolean isCompact = false;
	RectF progressRect;
	Paint trackPaint;
	private float timeTextBaseline;
	private float timeTextWidth;

	private void initAttributes(Context context, AttributeSet attrs) {
		TypedArray typeArray = this.getContext().obtainStyledAttributes(attrs,
				R.styleable.playerView);
		this.showProgress = typeArray.getBoolean(R.styleable.playerView_showProgress, false);
		boolean isPadingSmall = typeArray.getBoolean(R.styleable.playerView_smallPadding, false);
		isCompact = typeArray.getBoolean(R.styleable.playerView_useCompact, false);
		typeArray.recycle();
		// With smallPadding both bar dimensions come out as PADDING_SMALL (2dp), otherwise both as
		// PROGRESS_HEIGHT (5dp); the two ternaries are written in opposite order but give the same
		// pair.
		this.barWidth = DensityUtils.dpToPx(isPadingSmall ? PADDING_SMALL
				: DutubePlayerView.PROGRESS_HEIGHT);
		this.barHeight = DensityUtils.dpToPx(!isPadingSmall ? PROGRESS_HEIGHT
				: DutubePlayerView.PADDING_SMALL);
		this.progressLeft = DensityUtils.dipToPx(context,
				DutubePlayerView.PADDING_LARGE);
		// "#RRGGBB" form; the background paint below uses "#AARRGGBB", where alpha 0x88 is about
		// 53% opaque black.
		this.progressColor = Color.parseColor("#f9f9f9");

		backgroundPaint = new Paint();
		backgroundPaint.setAntiAlias(true);
		backgroundPaint.setDither(false);
		backgroundPaint.setColor(Color.parseColor("#88000000"));
		this.progressPaint = new Paint();
		this.progressPaint.setAntiAlias(true);
		this.progressPaint.setDither(false);
		this.progressPaint.setColor(this.progressColor);

		timePaint = new Paint();
		timePaint.setColor(Color.WHITE);
		timePaint.setTextSize(DensityUtils.dipToPx(context, 16f));
		// Width of a five-character mm:ss label, measured once at the 16dp text size.
		timeTextWidth = timePaint.measureText("00:00");
		Paint.FontMetrics fontMetrics = timePaint.getFontMetrics();
		// Baseline offset from the top of the text line: the negated ascent plus leading.
		timeTextBaseline = -fontMetrics.ascent + fontMetrics.leading;

		this.getViewTreeObserver().addOnPreDrawListener(
				new PlayerPreDrawListener(this));
		trackPaint = new Paint();
		trackPaint.setAntiAlias(true);
		trackPaint.setDither(false);
	}

	public DutubePlayerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.initAttributes(context, attrs);
	}

	public DutubePlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initAttributes(context, attrs);
	}

	public DutubePlayerView(Context context) {
		super(context);
		// With null attrs the styleable booleans fall back to false.
		this.initAttributes(context, null);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Four colour stops paired with four positions at 0, 0.2, 0.4 and 1.0; gradientFill is sized
	 * to match.
	 */
	public int[] gradientColors = new int[] { 0x30ffffff, 0, 0, 0xdd000000 };

	public int[] gradientFill = new int[gradientColors.length];
	public float[] gradientPositions = new float[] { 0.0f, 0.2f, 0.4f, 1.0f };

	@Override
	protected void onDraw(Canvas canvas) {
		// The parent draws the image first so the bar lands on top of it.
		super.onDraw(canvas);
		this.drawProgress(canvas);
	}

	private void drawProgress(Canvas canvas) {
		canvas.save();
		canvas.drawRect(progressRect, trackPaint);
		canvas.restore();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	@Override
	protected void onDetachedFromWindow() {
		// Clears the bitmap before the parent detaches, so the view drops its image reference
		// while off-screen.
		setImageBitmap(null);
		super.onDetachedFromWindow();
	}

	@Override
	public void onComplete() {

	}
}
