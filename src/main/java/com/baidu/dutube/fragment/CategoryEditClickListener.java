/*
 * Switches the category menu into edit mode. Each added item stops taking clicks and shows its
 * second child only if its category allows edits. The edit button is swapped for the OK button,
 * and the drag listener is attached to the container so items can be reordered.
 */
package com.baidu.dutube.fragment;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.dutube.analytics.Analytics;
import com.baidu.dutube.data.model.Category;
import com.baidu.dutube.util.EventTracker;

class CategoryEditClickListener implements View.OnClickListener {
    final CategoryMenuFragment menuFragment;

    CategoryEditClickListener(CategoryMenuFragment menuFragment) {
        this.menuFragment = menuFragment;
    }

    @Override
    public void onClick(View v) {
        EventTracker.trackEvent("click_details", "cate_edit_pen", "");
        int count = menuFragment.addedContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            ViewGroup item = (ViewGroup) menuFragment.addedContainer.getChildAt(i);
            item.getChildAt(0).setOnClickListener(null);
            item.getChildAt(0).setClickable(false);
            // Child i of the container and entry i of addedCategories must describe the same
            // category.
            Category entry = menuFragment.addedCategories.get(i);
            if (entry.allowEdit) {
                item.getChildAt(1).setVisibility(View.VISIBLE);
            } else {
                item.getChildAt(1).setVisibility(View.GONE);
            }
        }
        Analytics.reportEvent("app", "cate_edit");
        menuFragment.editButton.setVisibility(View.GONE);
        menuFragment.okButton.setVisibility(View.VISIBLE);
        menuFragment.addedContainer.setOnTouchListener(menuFragment.dragTouchListener);
        // A clickable container handles the touch itself after the drag listener returns false on
        // down, so it keeps getting the move and up events of that gesture.
        menuFragment.addedContainer.setClickable(true);
        menuFragment.hasChanged = true;
    }
}
