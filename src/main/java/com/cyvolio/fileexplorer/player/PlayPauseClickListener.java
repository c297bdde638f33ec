/*
 * Toggles pause and resume on the owning controller, then calls show(5000) so the controls stay
 * visible after the tap.
 */
package com.cyvolio.fileexplorer.player;

import android.view.View;

class PlayPauseClickListener implements View.OnClickListener {
    final PlayerController owner;

    PlayPauseClickListener(PlayerController paramPlayerController) {
        owner = paramPlayerController;
    }

    @Override
    public void onClick(View paramView) {
        owner.doPauseResume();
        owner.show(5000);
    }
}
