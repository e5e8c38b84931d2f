/*
 * Click handler that closes the given popup window, but only while it is still showing, so
 * repeated taps do nothing.
 */
package com.baidu.dutube.popup;

import android.view.View;
import android.widget.PopupWindow;

class DismissListener implements View.OnClickListener {

    private final PopupWindow window;

    DismissListener(PopupWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        if (window.isShowing()) {
            window.dismiss();
        }
    }
}
