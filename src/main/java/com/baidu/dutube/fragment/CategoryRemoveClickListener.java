/*
 * Moves a category out of the added set when its remove control is clicked. The clicked view's tag
 * holds the whole item view. That item is taken out of the added container, rewired to
 * notAddedClickListener and appended to the not-added container, and the Category moves to
 * notAddedCategories with added cleared. Only categories that allow edits and are not fixed are
 * moved, but isEditing is set on every click.
 */
package com.baidu.dutube.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.dutube.data.model.Category;

class CategoryRemoveClickListener implements View.OnClickListener {
    final CategoryMenuFragment menuFragment;

    CategoryRemoveClickListener(CategoryMenuFragment menuFragment) {
        this.menuFragment = menuFragment;
    }

    @Override
    public void onClick(View v) {
        menuFragment.isEditing = true;
        ViewGroup item = (ViewGroup) v.getTag();
        // The item's position in the container doubles as its index in addedCategories.
        int index = menuFragment.addedContainer.indexOfChild(item);
        Category cat = menuFragment.addedCategories.get(index);
        if (cat.allowEdit && !cat.disableMove) {
            menuFragment.addedCategories.remove(index);
            cat.added = false;
            menuFragment.notAddedCategories.add(cat);
            menuFragment.addedContainer.removeViewAt(index);
            View textButton = item.getChildAt(0);
            textButton.setOnClickListener(menuFragment.notAddedClickListener);
            textButton.setClickable(true);
            v.setVisibility(View.INVISIBLE);
            menuFragment.notAddedContainer.addView(item);
            // When the current category is removed, its text gets the normal button color and the
            // selected color moves to the added item at ChannelInfo.getTabIndex().
            if (cat.equals(CategoryMenuFragment.currentCategory)) {
                ((TextView)textButton).setTextColor(menuFragment.buttonColor);
                index = com.baidu.dutube.util.ChannelInfo.getTabIndex();
                TextView selectedButton = (TextView) ((FrameLayout) menuFragment.addedContainer
                        .getChildAt(index)).getChildAt(0);
                if (selectedButton != null) {
                    selectedButton.setTextColor(menuFragment.selectedTextColor);
                    menuFragment.addedContainer.invalidate();
                }
            }
        }
    }
}
