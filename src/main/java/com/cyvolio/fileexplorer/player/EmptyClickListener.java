/*
 * Does nothing on click. VideoPlayerView sets it on the loading overlay, which makes that overlay
 * clickable so taps end there.
 */
package com.cyvolio.fileexplorer.player;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
    final VideoPlayerView owner;

    EmptyClickListener(VideoPlayerView paramVideoPlayerView) {
        owner = paramVideoPlayerView;
    }

    @Override
    public void onClick(View paramView) {
    }
}
