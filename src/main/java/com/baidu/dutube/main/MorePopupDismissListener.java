package com.baidu.dutube.main;

import android.widget.ImageView;
import android.widget.PopupWindow;

// Lets the more menu be built and opened again once it has closed.
class MorePopupDismissListener implements PopupWindow.OnDismissListener {
    final MainActivity owner;
    final ImageView icon;

    MorePopupDismissListener(MainActivity owner, ImageView icon) {
        this.owner = owner;
        this.icon = icon;
    }

    @Override
    public void onDismiss() {
        // Dropping the reference lets the next tap build a new popup instead of reusing the
        // dismissed one.
        owner.menuPopup = null;
    }
}
