/*
 * Turns a click into a pause request on the controller's other-operation handler, which
 * VideoPlayerView sets to itself in initController.
 */
package com.cyvolio.fileexplorer.player;

import android.view.View;

class ControllerButtonClickListener implements View.OnClickListener {
    final PlayerController owner;

    ControllerButtonClickListener(PlayerController paramPlayerController) {
        owner = paramPlayerController;
    }

    @Override
    public void onClick(View paramView) {
        owner.controllerOtherOperation.onPausePlayback();
    }
}
