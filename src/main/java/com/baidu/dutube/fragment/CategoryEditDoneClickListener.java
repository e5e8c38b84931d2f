/*
 * Leaves edit mode when OK is clicked, undoing the setup made on entering it. Item buttons become
 * clickable again with addedClickListener, second children are hidden, edit and OK are swapped
 * back and the drag listener is detached. isEditing is left as it is, so order changes made while
 * editing are still reported when the menu is dismissed.
 */
package com.baidu.dutube.fragment;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.dutube.util.EventTracker;

class CategoryEditDoneClickListener implements View.OnClickListener {
    final CategoryMenuFragment menuFragment;

    CategoryEditDoneClickListener(CategoryMenuFragment menuFragment) {
        this.menuFragment = menuFragment;
    }

    @Override
    public void onClick(View v) {
        EventTracker.trackEvent("click_details", "cate_edit_done", "");
        int count = menuFragment.addedContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            ViewGroup item = (ViewGroup) menuFragment.addedContainer.getChildAt(i);
            item.getChildAt(0).setClickable(true);
            item.getChildAt(1).setVisibility(View.INVISIBLE);
            item.getChildAt(0).setOnClickListener(menuFragment.addedClickListener);
        }
        menuFragment.editButton.setVisibility(View.VISIBLE);
        menuFragment.okButton.setVisibility(View.GONE);
        menuFragment.addedContainer.setOnTouchListener(null);
        menuFragment.addedContainer.setClickable(false);
        menuFragment.hasChanged = false;
    }
}
