/*
 * Tracks whether the category menu fragment is showing and dismisses it. dismiss starts a
 * 180-to-360 degree rotation of the menu view. If the fragment reports edits, it builds a
 * CategoryMenuEvent holding the all, added and not-added category lists and sends it through
 * CategoryMenuHandler 300 ms later. It then removes the fragment with a slide-out-to-top animation
 * and clears the static reference, which is what isShowing and isVisible test.
 */
package com.baidu.dutube.fragment;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.baidu.dutube.base.BaseFragmentActivity;
import com.baidu.dutube.data.model.Category;
import com.duvideos.amrdiabmusic.R;

import java.util.List;

public class CategoryMenuManager {

    public static final int MENU_ID = 11;
    /**
     * Static, so every manager shares it; a non-null value means the menu fragment is showing.
     */
    private static CategoryMenuFragment menuFragment;
    /**
     * True while the rotation runs; RotationAnimatorListener sets it back to false when the
     * animation ends.
     */
    boolean animating = false;
    MainViewHandler viewHandler;
    private View menuView;
    private BaseFragmentActivity activity;
    private ImageView arrowView;
    private Handler handler;

    public CategoryMenuManager(
            MainViewHandler viewHandler, BaseFragmentActivity activity) {
        handler = new CategoryMenuHandler(this);
    }

    private void updateItem(Category cat, boolean add) {
    }

    public void dismiss() {
        if (menuFragment != null) {
            animateRotation();
            if (menuFragment.isEditing) {
                // The event has code -1 and no single item, only the three full category lists.
                CategoryMenuEvent event = new CategoryMenuEvent(-1);
                event.currentItems = menuFragment.getAllCategories();
                event.addedItems = menuFragment.getAddedCategories();
                event.removedItems = menuFragment.getNotAddedCategories();
                event.item = null;
                Message msg = Message.obtain();
                msg.obj = event;
                // The delay equals the rotation's 300 ms duration, so subscribers get the event
                // once the turn is over.
                handler.sendMessageDelayed(msg, 300);
            }
            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.sliding_in_from_top, R.anim.sliding_out_to_top);
            ft.remove(menuFragment).commit();
            // Cleared right after commit, so isShowing returns false at once, even before the
            // removal transaction has run.
            menuFragment = null;
        }
    }

    private void animateRotation() {
        animating = true;
        com.nineoldandroids.animation.ObjectAnimator animator = com.nineoldandroids.animation.ObjectAnimator.ofFloat(menuView, "rotation", new float[] {180, 360});
        animator.setDuration(300);
        animator.addListener(new RotationAnimatorListener(this));
        animator.start();
    }

    public boolean isShowing() {
        return menuFragment != null;
    }

    public boolean isVisible() {
        return isShowing();
    }

    /**
     * Event posted on the shared bus; code identifies the kind of change and the lists carry
     * category snapshots taken from the fragment.
     */
    public static class CategoryMenuEvent {
        public Category item;
        public List<Category> removedItems;
        public List<Category> addedItems;
        public List<Category> currentItems;
        public int code;

        public CategoryMenuEvent(int code) {
            this.code = code;
        }
    }
}
