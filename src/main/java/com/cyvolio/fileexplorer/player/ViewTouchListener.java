/*
 * Toggles the player view's controls on each finger press and reports a click on release,
 * consuming every touch event.
 */
package com.cyvolio.fileexplorer.player;

import android.view.MotionEvent;
import android.view.View;

class ViewTouchListener implements View.OnTouchListener {
    final VideoPlayerView owner;

    ViewTouchListener(VideoPlayerView paramVideoPlayerView) {
        owner = paramVideoPlayerView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            owner.toggleController();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Since onTouch consumes the events, performClick is called by hand so click handling
            // and accessibility still run.
            view.performClick();
        }
        return true;
    }
}
