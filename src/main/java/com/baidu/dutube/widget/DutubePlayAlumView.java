/*
 * Network image view that paints its own bitmap and an album title rather than relying on the
 * parent's drawing. setImageBitmap stores the bitmap, then onDraw draws it into imageRect and
 * draws the title near the bottom edge, clipped to the same rectangle. isRtl, read once in init,
 * picks right or left alignment for the text.
 */
package com.baidu.dutube.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;
import com.baidu.dutube.util.DensityUtils;
import com.baidu.dutube.util.LocaleUtils;
import com.duvideos.amrdiabmusic.R;

public class DutubePlayAlumView extends NetworkImageView implements
		LocaleUtils.Callback {

	private Bitmap bitmap;
	private Paint paint;
	/**
	 * alum name
	 */
	private String title;
	/**
	 * Package-visible drawing bounds used by onDraw: imageRect is the bitmap destination and the
	 * title clip, and viewRight and viewBottom anchor the text.
	 */
	RectF imageRect;
	int viewRight;
	int viewBottom;
	int paddingLeftPx;
	int paddingRightPx;
	private float textWidth;
	private float textBaseline;
	private int textMarginPx;
	private int textPaddingPx;
	private boolean isRtl = false;

	public DutubePlayAlumView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.init(context);
	}

	public DutubePlayAlumView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context);
	}

	public DutubePlayAlumView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		isRtl = LocaleUtils.isArabicSaved();
		paddingRightPx = getPaddingRight();
		paddingLeftPx = getPaddingLeft();
		textMarginPx = DensityUtils.dipToPx(context, 3f);
		textPaddingPx = DensityUtils.dipToPx(context, 2f);
		paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setTextSize(context.getResources().getDimension(
				R.dimen.video_alum_playlist_name_size));
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		// Distance from the top of a text line to its baseline, e.g. ascent -15 and leading 0 give
		// 15px.
		textBaseline = -fontMetrics.ascent + fontMetrics.leading;
		getViewTreeObserver().addOnPreDrawListener(
				new PlayAlumPreDrawListener(this));
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		// Does not call super, so the bitmap reaches the screen only through drawImage.
		bitmap = bm;
		invalidate();
	}

	public void setTitle(String title) {
		this.title = title;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawImage(canvas);
		drawTitle(canvas);
	}

	private void drawImage(Canvas canvas) {
		if (bitmap != null) {
			canvas.save();
			canvas.drawBitmap(bitmap, null, imageRect, null);
			canvas.restore();
		}
	}

	private void drawTitle(Canvas canvas) {
		String text = title;
		if (!TextUtils.isEmpty(text)) {
			canvas.save();
			canvas.clipRect(imageRect);
			if (isRtl) {
				textWidth = paint.measureText(title);
				// Right-aligns the text, e.g. viewRight 300, textWidth 120 and textPaddingPx 4 put
				// it at x 176, with the baseline textMarginPx above viewBottom.
				canvas.drawText(text, viewRight - textWidth - textPaddingPx,
						viewBottom - textMarginPx, paint);
			} else {
				canvas.drawText(text, textPaddingPx, viewBottom - textMarginPx,
						paint);
			}
			canvas.restore();
		}
	}

	/**
	 * Empty, so after a locale change isRtl keeps the value read in init.
	 */
	@Override
	public void onComplete() {

	}
}
