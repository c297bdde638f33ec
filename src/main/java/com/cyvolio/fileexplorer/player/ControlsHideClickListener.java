/*
 * Click handler that hides the owning PlayerController's controls on each tap, with no other state
 * or checks.
 */
package com.cyvolio.fileexplorer.player;

import android.view.View;

class ControlsHideClickListener implements View.OnClickListener {
    final PlayerController owner;

    ControlsHideClickListener(PlayerController paramPlayerController) {
        owner = paramPlayerController;
    }

    @Override
    public void onClick(View paramView) {
        owner.hide();
    }
}
