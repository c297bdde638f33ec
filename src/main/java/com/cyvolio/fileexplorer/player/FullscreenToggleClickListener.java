/*
 * Click handler that asks the owning PlayerController to switch between fullscreen and normal
 * display on each tap.
 */
package com.cyvolio.fileexplorer.player;

import android.view.View;

class FullscreenToggleClickListener implements View.OnClickListener {
    final PlayerController owner;

    FullscreenToggleClickListener(PlayerController paramPlayerController) {
        owner = paramPlayerController;
    }

    @Override
    public void onClick(View paramView) {
        owner.toggleFullscreen();
    }
}
