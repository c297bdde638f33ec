/*
 * Sets the ToastTextView to GONE (8) once its animation ends, so it leaves the layout only after
 * the animation has played.
 */
package com.cyvolio.fileexplorer.view;

import android.view.animation.Animation;

class ToastGoneAnimationListener implements Animation.AnimationListener {
    final ToastTextView view;

    ToastGoneAnimationListener(ToastTextView view) {
        this.view = view;
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        this.view.setVisibility(8);
    }

    public void onAnimationRepeat(Animation animation) {
    }
}
