package com.baidu.dutube.fragment;

/**
 * Clears the menu manager's animating flag when the rotation animation ends, so the flag shows
 * whether the rotation started by animateRotation is still running; the start, cancel and repeat
 * callbacks do nothing.
 */
class RotationAnimatorListener implements com.nineoldandroids.animation.Animator.AnimatorListener {
    final CategoryMenuManager menu;

    RotationAnimatorListener(CategoryMenuManager menu) {
        this.menu = menu;
    }

    @Override
    public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {

    }

    @Override
    public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
        menu.animating = false;
    }

    @Override
    public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {

    }

    @Override
    public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {
    }
}
