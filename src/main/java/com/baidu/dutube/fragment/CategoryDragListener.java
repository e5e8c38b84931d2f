/*
 * Lets the user reorder the added-category buttons by dragging while the menu is in edit mode. A
 * touch down records the pointer and the child under it. Once a move passes the fragment's touch
 * slop, that item is hidden behind a dot background and a floating drag button follows the finger,
 * kept inside the container. Whenever the pointer reaches another child, the real view is moved
 * into that slot. On release the view's look is restored and addedCategories is reordered to
 * match. Categories with disableMove cannot be picked up and cannot be dropped on.
 */
package com.baidu.dutube.fragment;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.dutube.data.model.Category;
import com.duvideos.amrdiabmusic.R;

class CategoryDragListener implements View.OnTouchListener {
    private boolean dragging;
    private float downX;
    private float downY;
    /**
     * Gap between the dragged view's top-left corner and the touch-down point, so the floating
     * button keeps the same grip on the item as the finger moves.
     */
    private float offsetX;
    private float offsetY;
    /**
     * fromIndex is the child touched on down, or -1 if none was hit; toIndex is the slot the view
     * was last moved into. endDrag sets both back to -1.
     */
    private int fromIndex;
    private int toIndex;
    private ViewGroup draggedView;
    private ColorStateList originalTextColors;
    /**
     * Upper limits for the drag button's margins; they are computed once, when the button first
     * appears in a drag.
     */
    private int maxTop;
    private int maxLeft;

    final CategoryMenuFragment menuFragment;

    CategoryDragListener(CategoryMenuFragment menuFragment) {
        this.menuFragment = menuFragment;
        dragging = false;
        downX = 0;
        downY = 0;
        offsetX = 0;
        offsetY = 0;
        fromIndex = -1;
        toIndex = -1;
        maxTop = 0;
        maxLeft = 0;
    }

    /**
     * Returns the first child whose hit rectangle fully holds a 20x20 square centred on the point,
     * or -1. For example, a point at (50,50) needs a rectangle covering 40..60 on both axes, so a
     * touch within 10 px of a child's edge, or in a gap, counts as no child.
     */
    private int findChildIndex(int x, int y) {
        int count = menuFragment.addedContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = menuFragment.addedContainer.getChildAt(i);
            Rect rect = new Rect();
            view.getHitRect(rect);
            int d = 10;
            if (rect.contains(x - d, y - d, x + d, y + d)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Every gesture starts clean; toIndex is not reset here but was cleared by the
                // last endDrag.
                dragging = false;
                downX = event.getX();
                downY = event.getY();
                fromIndex = findChildIndex((int) downX, (int) downY);
                break;
            case MotionEvent.ACTION_MOVE:
                final float dx = event.getX() - downX;
                final float dy = event.getY() - downY;
                // A drag starts only once the pointer has moved more than touchSlop on either axis
                // and the down landed on a child; smaller moves stay taps.
                if (!dragging && (Math.abs(dx) > menuFragment.touchSlop ||
                                  Math.abs(dy) > menuFragment.touchSlop)) {
                    if (fromIndex >= 0) {
                        dragging = true;
                        draggedView = (ViewGroup) menuFragment.addedContainer
                                .getChildAt(fromIndex);
                        if (draggedView == null) {
                            break;
                        }
                        TextView textView = (TextView) draggedView.getChildAt(0);
                        Category c = menuFragment.addedCategories.get(fromIndex);
                        // For a fixed category this breaks before any styling, but dragging is
                        // already true, so updateDrag and endDrag run and each returns at its own
                        // disableMove check.
                        if (c.disableMove) {
                            break;
                        }
                        // The text colors are saved so endDrag can restore them; the slot then
                        // shows only the dot background while the floating button carries the
                        // label.
                        originalTextColors = textView.getTextColors();
                        textView.setTextColor(Color.TRANSPARENT);
                        textView.setBackgroundResource(R.drawable.category_btn_dot_bg);
                        draggedView.getChildAt(1).setVisibility(View.INVISIBLE);
                        // Example: view left 120 and touch down at x 150 give offsetX -30, so when
                        // the finger is at 200 the button's left is 170.
                        offsetX = draggedView.getLeft() - downX;
                        offsetY = draggedView.getTop() - downY;
                    }
                }
                if (dragging) {
                    updateDrag(event);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    endDrag();
                }
                break;
        }
        return false;
    }

    private void updateDrag(MotionEvent event) {
        float currX = event.getX();
        float currY = event.getY();
        // First move of a drag: label and show the floating button, then set its bounds. maxLeft
        // keeps it within the container's width, and maxTop is the top of the last child, so it
        // can't go below the last row.
        if (menuFragment.dragButton.getVisibility() != View.VISIBLE) {
            Category c = menuFragment.addedCategories.get(fromIndex);
            if (c.disableMove) {
                return;
            }
            TextView textView = (TextView) ((ViewGroup) menuFragment.dragButton).getChildAt(0);
            textView.setSelected(true);
            textView.setText(c.label);
            menuFragment.dragButton.setVisibility(View.VISIBLE);
            maxLeft = menuFragment.addedContainer.getWidth() - menuFragment.dragButton.getWidth();
            maxTop = menuFragment.addedContainer
                    .getChildAt(menuFragment.addedContainer.getChildCount() - 1)
                    .getTop();
        }
        ViewGroup.MarginLayoutParams lp =
                (ViewGroup.MarginLayoutParams) menuFragment.dragButton.getLayoutParams();
        // Example: container width 600 and button width 150 give maxLeft 450, so a computed 480
        // becomes 450 and a computed -20 becomes 0.
        int left = (int) (offsetX + currX);
        if (left > maxLeft) {
            left = maxLeft;
        } else if (left < 0) {
            left = 0;
        }
        int top = (int) (offsetY + currY);
        if (top > maxTop) {
            top = maxTop;
        } else if (top < 0) {
            top = 0;
        }

        // The old margins are kept so the button can snap back if the pointer is over a fixed
        // category.
        int preLeft = lp.leftMargin;
        int preTop = lp.topMargin;
        // Hit-testing uses the raw pointer, not the clamped button position.
        int index = findChildIndex((int) currX, (int) currY);
        lp.leftMargin = left;
        lp.topMargin = top;
        menuFragment.dragButton.setLayoutParams(lp);
        if (index > -1 && index < menuFragment.addedCategories.size()) {
            Category c = menuFragment.addedCategories.get(index);
            if (c.disableMove) {
                lp.leftMargin = preLeft;
                lp.topMargin = preTop;
                menuFragment.dragButton.setLayoutParams(lp);
                return;
            }
        }

        // Removing and re-adding the view at index shifts its siblings; comparing with toIndex
        // makes this happen once per new slot, not on every move inside the same child. Only the
        // view order changes here; the list is reordered in endDrag.
        if (index >= 0 && toIndex != index) {
            Category c = menuFragment.addedCategories.get(index);
            if (c.disableMove) {
                lp.leftMargin = preLeft;
                lp.topMargin = preTop;
                menuFragment.dragButton.setLayoutParams(lp);
                return;
            }
            menuFragment.addedContainer.removeView(draggedView);
            menuFragment.addedContainer.addView(draggedView, index);
            toIndex = index;
        }
    }

    private void endDrag() {
        menuFragment.dragButton.setVisibility(View.GONE);
        Category fromCategory = null;
        if (fromIndex > -1 && fromIndex < menuFragment.addedCategories.size()) {
            fromCategory = menuFragment.addedCategories.get(fromIndex);
            // A drag that began on a fixed category ends here with only the floating button
            // hidden.
            if (fromCategory.disableMove) {
                return;
            }
        }
        // addedCategories has not been reordered yet. If the slot's category is fixed, the view
        // goes back to fromIndex and toIndex is cleared, so no list change follows.
        if (toIndex > -1 && toIndex < menuFragment.addedCategories.size()) {
            Category category = menuFragment.addedCategories.get(toIndex);
            if (category.disableMove) {
                menuFragment.addedContainer.removeView(draggedView);
                menuFragment.addedContainer.addView(draggedView, fromIndex);
                toIndex = -1;
            }
        }
        TextView textView = (TextView) draggedView.getChildAt(0);
        if (textView != null) {
            textView.setTextColor(originalTextColors);
            textView.setBackgroundResource(R.drawable.category_btn_bg);
        }
        // The second child is shown again only for editable categories.
        if (fromCategory != null) {
            if (fromCategory.allowEdit) {
                draggedView.getChildAt(1).setVisibility(View.VISIBLE);
            } else {
                draggedView.getChildAt(1).setVisibility(View.INVISIBLE);
            }
        }
        // Example: for [A,B,C,D] with A dragged from 0 to 2, remove gives [B,C,D] and add gives
        // [B,C,A,D], which matches the view order after the moves in updateDrag. isEditing makes
        // dismissal report the change.
        if (toIndex >= 0 && toIndex != fromIndex) {
            menuFragment.addedCategories.remove(fromIndex);
            menuFragment.addedCategories.add(toIndex, fromCategory);
            menuFragment.isEditing = true;
        }
        fromIndex = -1;
        toIndex = -1;
        draggedView = null;
    }
}
