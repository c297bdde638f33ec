/*
 * Listens to a ToastTextView animation and, when autoHide is set, calls scheduleHide(2000) once
 * the animation ends; otherwise nothing further is scheduled here.
 */
package com.cyvolio.fileexplorer.view;

import android.view.animation.Animation;

class ToastHideAnimationListener implements Animation.AnimationListener {
    final ToastTextView view;
    final boolean autoHide;

    ToastHideAnimationListener(ToastTextView view, boolean autoHide) {
        this.view = view;
        this.autoHide = autoHide;
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        if (this.autoHide) {
            this.view.scheduleHide(2000);
        }
    }

    public void onAnimationRepeat(Animation animation) {
    }
}
