/*
 * Maps user drags of the seek bar onto the controller's media player, reading progress as
 * thousandths of the duration. Touch start holds the controls up, sets dragging and drops pending
 * handler messages of what 2. Touch end reverses this and refreshes progress and play state.
 */
package com.cyvolio.fileexplorer.player;

import android.widget.SeekBar;

class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
    final PlayerController owner;

    SeekBarChangeListener(PlayerController paramPlayerController) {
        owner = paramPlayerController;
    }

    @Override
    public void onProgressChanged(SeekBar paramSeekBar, int progress, boolean fromUser) {
        if ((owner.mediaPlayer == null) || (!fromUser))
            return;
        // Long math avoids int overflow. For example, duration 120000 with progress 250 seeks to
        // 30000.
        long l = (long) owner.mediaPlayer.getDuration() * progress / 1000L;
        owner.mediaPlayer.seekTo((int)l);
        if (owner.currentTime != null)
            owner.currentTime.setText(owner.stringForTime((int)l));
    }

    @Override
    public void onStartTrackingTouch(SeekBar paramSeekBar) {
        owner.show(3600000);
        owner.dragging = true;
        owner.handler.removeMessages(2);
    }

    @Override
    public void onStopTrackingTouch(SeekBar paramSeekBar) {
        owner.dragging = false;
        owner.updateProgress();
        owner.updatePausePlay();
        owner.show(5000);
        owner.handler.sendEmptyMessage(2);
    }
}
