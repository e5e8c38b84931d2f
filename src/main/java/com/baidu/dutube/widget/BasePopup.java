/*
 * Sets up a wrap-content, focusable popup that closes on outside touches, lets a subclass fill it,
 * shows it relative to the anchor's window and passes its closing on to one optional listener.
 */
package com.baidu.dutube.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Menu popup shown over an anchor view; subclasses build their content in buildMenu().
 */
public abstract class BasePopup extends PopupWindow implements PopupWindow.OnDismissListener {
	protected View host;
	private PopupWindow.OnDismissListener listener;

	public BasePopup(View anchor) {
		super(anchor.getContext());
		this.host = anchor;
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setOnDismissListener(this);
		// Runs from this constructor, after host and the window settings are set but before any
		// subclass constructor body.
		buildMenu();
	}

	protected abstract void buildMenu();

	public void setListener(PopupWindow.OnDismissListener listener) {
		this.listener = listener;
	}

	public void showWithGravity(int gravity, int x, int y) {
		// LEFT is combined with the caller's gravity, so with TOP, as showRtl passes, x counts
		// from the left edge.
		showAtLocation(host, gravity | Gravity.LEFT, x, y);
	}

	public void showRtl(int x, int y) {
		showWithGravity(Gravity.TOP, x, y);
	}

	protected void refresh() {
		update();
	}

	public void hide() {
		dismiss();
	}

	/**
	 * Closes the popup; also called when it is closed from outside.
	 */
	@Override
	public void onDismiss() {
		// The dismiss() call below re-enters this method as the window's dismiss listener, which
		// the constructor set; the window is closed by then, so the listener is told only once.
		if (isShowing()) {
			dismiss();
			return;
		}
		if (listener != null) {
			listener.onDismiss();
		}
	}
}
