/*
 * Shows playback controls on top of an anchor ViewGroup and keeps them in step with a
 * MediaController.MediaPlayerControl. Calls must come in order: setUIGenerator, then setAnchorView
 * (which builds the views and wires their click and seek listeners), then show, hide and the
 * setters that read views. One main-looper Handler carries two messages: FADE_OUT for the timed
 * hide, and SHOW_PROGRESS, which refreshes the bar and times about once a second while the player
 * plays and the controls are shown. Full-screen changes and hide notices go to
 * ControllerOtherOperation.
 */
package com.cyvolio.fileexplorer.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.TextView;

import java.util.Formatter;
import java.util.Locale;

/**
 * Playback controls laid over the anchor view (play/pause, seek bar, times, full screen, back and
 * title). They hide themselves after the timeout given to show().
 */
public class PlayerController {

    /**
     * Builds the controller's views.
     */
    public interface UIGenerator {
        ControllerViewHolder createControllerViews();
    }

    /**
     * What the controller leaves to its player view.
     */
    public interface ControllerOtherOperation {
        void onPausePlayback();

        boolean isFullWindow();

        void onControlsHidden();
    }

    private static final int FADE_OUT = 1;
    private static final int SHOW_PROGRESS = 2;

    MediaController.MediaPlayerControl mediaPlayer;
    TextView currentTime;
    /**
     * Set while the user drags the seek bar. updateProgress then leaves the bar alone and the
     * progress loop stops.
     */
    boolean dragging;
    ControllerOtherOperation controllerOtherOperation;
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == FADE_OUT) {
                hide();
            } else if (msg.what == SHOW_PROGRESS) {
                int pos = updateProgress();
                if (!dragging && showing && mediaPlayer != null && mediaPlayer.isPlaying()) {
                    // The next update is timed to the next whole second of the position: pos 2350
                    // gives a delay of 650, landing near 3000. Without a repost, the loop ends
                    // until show() starts it again.
                    sendEmptyMessageDelayed(SHOW_PROGRESS, 1000 - (pos % 1000));
                }
            }
        }
    };

    private UIGenerator uiGenerator;
    private ControllerViewHolder views;
    private ViewGroup anchor;
    private boolean showing;
    private final StringBuilder formatBuilder = new StringBuilder();
    private final Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());

    public PlayerController(Context context) {
    }

    public void setUIGenerator(UIGenerator uiGenerator) {
        this.uiGenerator = uiGenerator;
    }

    public void setControllerOtherOperation(ControllerOtherOperation operation) {
        this.controllerOtherOperation = operation;
    }

    /**
     * The controls are built here and shown over anchor, which must be a ViewGroup.
     */
    public void setAnchorView(View anchor) {
        // Throws ClassCastException for a view that is not a ViewGroup.
        this.anchor = (ViewGroup) anchor;
        // uiGenerator must be set before this call, and each call builds fresh views.
        views = uiGenerator.createControllerViews();
        currentTime = views.currentTimeText;
        if (views.playButton != null) {
            views.playButton.setOnClickListener(new PlayPauseClickListener(this));
        }
        if (views.fullscreenButton != null) {
            views.fullscreenButton.setOnClickListener(new FullscreenToggleClickListener(this));
        }
        if (views.backButton != null) {
            views.backButton.setOnClickListener(new ControllerButtonClickListener(this));
        }
        if (views.seekBar != null) {
            // A fixed scale of 1000 lets updateProgress set progress in thousandths of the
            // duration, whatever the media's length.
            views.seekBar.setMax(1000);
            views.seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(this));
        }
        views.rootView.setOnClickListener(new ControlsHideClickListener(this));
    }

    public void setMediaPlayer(MediaController.MediaPlayerControl player) {
        this.mediaPlayer = player;
        updatePausePlay();
    }

    public void setEnabled(boolean enabled) {
        // Needs setAnchorView first, because views is read without a null check.
        if (views.playButton != null) {
            views.playButton.setEnabled(enabled);
        }
        if (views.seekBar != null) {
            views.seekBar.setEnabled(enabled);
        }
    }

    public void setTitle(String title) {
        if (views.titleText != null) {
            views.titleText.setText(title);
        }
    }

    /**
     * timeout 0 keeps the controls until hide().
     */
    public void show(int timeout) {
        if (!showing && anchor != null) {
            // The views are added only once while showing, filling the anchor.
            anchor.addView(views.rootView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            showing = true;
        }
        updateProgress();
        updatePausePlay();
        updateFullScreen();
        // Starts the progress loop, which the handler reposts only while the player is playing.
        handler.sendEmptyMessage(SHOW_PROGRESS);
        // Any pending hide is dropped, so each call restarts the countdown.
        handler.removeMessages(FADE_OUT);
        if (timeout != 0) {
            handler.sendEmptyMessageDelayed(FADE_OUT, timeout);
        }
    }

    public void hide() {
        if (showing) {
            // Stops the progress loop before the views leave the anchor.
            handler.removeMessages(SHOW_PROGRESS);
            anchor.removeView(views.rootView);
            showing = false;
            // onControlsHidden fires only on an actual hide, not on a hide() call while already
            // hidden.
            if (controllerOtherOperation != null) {
                controllerOtherOperation.onControlsHidden();
            }
        }
    }

    public boolean isShowing() {
        return showing;
    }

    void doPauseResume() {
        if (mediaPlayer == null) {
            return;
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        } else {
            mediaPlayer.start();
        }
        // Refreshes the icon right away; updatePausePlay asks isPlaying again after the change.
        updatePausePlay();
    }

    /**
     * The player view switches between the list and the full-screen screen on a pause.
     */
    void toggleFullscreen() {
        if (controllerOtherOperation != null) {
            controllerOtherOperation.onPausePlayback();
        }
    }

    /**
     * Shows the position on the seek bar (in thousandths) and in the time texts; returns it.
     */
    int updateProgress() {
        if (mediaPlayer == null || dragging) {
            return 0;
        }
        int position = mediaPlayer.getCurrentPosition();
        int duration = mediaPlayer.getDuration();
        if (views.seekBar != null) {
            if (duration > 0) {
                // 1000L makes the product a long: 90000 ms into 360000 gives 250, and lengths past
                // about 35.8 minutes would overflow an int. A duration of 0 leaves the bar where
                // it was.
                views.seekBar.setProgress((int) (1000L * position / duration));
            }
            // The buffered percentage times 10 fits the 0 to 1000 scale.
            views.seekBar.setSecondaryProgress(mediaPlayer.getBufferPercentage() * 10);
        }
        if (views.totalTimeText != null) {
            views.totalTimeText.setText(stringForTime(duration));
        }
        if (currentTime != null) {
            currentTime.setText(stringForTime(position));
        }
        return position;
    }

    public void updatePausePlay() {
        // Does nothing until both the anchor view and the player are set.
        if (views == null || views.playButton == null || mediaPlayer == null) {
            return;
        }
        views.playButton.setImageResource(mediaPlayer.isPlaying() ? views.pauseIconRes : views.startIconRes);
    }

    private void updateFullScreen() {
        if (views.fullscreenButton != null && controllerOtherOperation != null) {
            views.fullscreenButton.setImageResource(controllerOtherOperation.isFullWindow()
                    ? views.unfullscreenIconRes : views.fullscreenIconRes);
        }
    }

    /**
     * For example 75000 gives "01:15" and 3725000 gives "1:02:05".
     */
    String stringForTime(int timeMs) {
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        // formatter appends to formatBuilder, so clearing the builder first keeps only this
        // result, and because the builder is shared, calls belong on one thread. Parts below a
        // second are dropped: 999 gives "00:00".
        formatBuilder.setLength(0);
        if (hours > 0) {
            return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        }
        return formatter.format("%02d:%02d", minutes, seconds).toString();
    }
}
