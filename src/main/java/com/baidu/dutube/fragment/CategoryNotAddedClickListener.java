/*
 * Moves a tapped category from the not-added list to the end of the added list, marks it added,
 * and swaps the view's listener so the next tap is handled as an added category.
 */
package com.baidu.dutube.fragment;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.dutube.data.model.Category;

class CategoryNotAddedClickListener implements View.OnClickListener {
    final CategoryMenuFragment menuFragment;

    CategoryNotAddedClickListener(CategoryMenuFragment menuFragment) {
        this.menuFragment = menuFragment;
    }

    @Override
    public void onClick(View v) {
        menuFragment.isEditing = true;
        ViewGroup item = (ViewGroup) v.getTag();
        int index = menuFragment.notAddedContainer.indexOfChild(item);
        // The model list and the container must keep the same order, because the child's index
        // picks the Category to move.
        Category cat = menuFragment.notAddedCategories.remove(index);
        cat.added = true;
        menuFragment.addedCategories.add(cat);
        menuFragment.notAddedContainer.removeViewAt(index);
        v.setOnClickListener(menuFragment.addedClickListener);
        menuFragment.addedContainer.addView(item);
    }
}
