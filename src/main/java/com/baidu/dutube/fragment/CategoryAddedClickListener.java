package com.baidu.dutube.fragment;

import android.view.View;

class CategoryAddedClickListener implements View.OnClickListener {
    final CategoryMenuFragment menuFragment;

    CategoryAddedClickListener(CategoryMenuFragment menuFragment) {
        this.menuFragment = menuFragment;
    }

    @Override
    public void onClick(View v) {
        // v's tag is the whole item view; its index in addedContainer is the category's position
        // in the added list.
        int index = menuFragment.addedContainer.indexOfChild((View) v.getTag());
        // saves the order when it changed and selects the tapped category
        menuFragment.isEditing = true;
        menuFragment.saveOrderAndNotify(index);
    }
}
