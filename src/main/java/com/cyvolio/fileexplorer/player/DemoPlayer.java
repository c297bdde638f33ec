/*
 * Wraps one android.media.MediaPlayer and exposes its life cycle as ExoPlayer state numbers. A
 * caller adds listeners, supplies a RendererBuilder that sets the data source and optionally a
 * Surface, then calls prepare() and setPlayWhenReady(). MediaPlayer callbacks move the state, and
 * every state or playWhenReady change is pushed to all listeners. PlayerControl adapts the same
 * object to MediaController.MediaPlayerControl so that controls can drive it, and release() ends
 * its use for good.
 */
package com.cyvolio.fileexplorer.player;

import android.media.MediaPlayer;
import android.view.Surface;
import android.widget.MediaController;

import com.google.android.exoplayer.ExoPlayer;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's player: android.media.MediaPlayer behind ExoPlayer's states (idle, preparing,
 * buffering, ready, ended). Listeners hear each change of state or of playWhenReady.
 */
public class DemoPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnVideoSizeChangedListener,
        MediaPlayer.OnBufferingUpdateListener {

    /**
     * Sets the source of the MediaPlayer that prepare() then loads.
     */
    public interface RendererBuilder {
        void buildRenderers(MediaPlayer mediaPlayer) throws IOException;
    }

    public interface PlayerListener {
        void onStateChanged(boolean playWhenReady, int playbackState);

        void onError(Exception e);

        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);
    }

    private final RendererBuilder rendererBuilder;
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Iteration works on a snapshot, so listeners may be added or cleared while a notification
     * runs.
     */
    private final CopyOnWriteArrayList<PlayerListener> listeners = new CopyOnWriteArrayList<PlayerListener>();
    private final PlayerControl playerControl = new PlayerControl();
    private int state = ExoPlayer.STATE_IDLE;
    /**
     * True only from onPrepared until the next prepare(), error or release(). It gates every
     * MediaPlayer call that needs a prepared player.
     */
    private boolean prepared;
    private boolean playWhenReady;
    private boolean backgrounded;
    /**
     * The position requested before preparation, in milliseconds. onPrepared applies it when it is
     * above 0.
     */
    private long pendingPosition;
    private int bufferedPercent;
    private Surface surface;

    public DemoPlayer(RendererBuilder rendererBuilder) {
        this.rendererBuilder = rendererBuilder;
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
    }

    public void addListener(PlayerListener listener) {
        listeners.add(listener);
    }

    public MediaController.MediaPlayerControl getPlayerControl() {
        return playerControl;
    }

    /**
     * Loads the source again from the start; an earlier error is forgotten.
     */
    public void prepare() {
        prepared = false;
        try {
            // reset() returns the MediaPlayer to idle so a source can be set again, even after an
            // error or a finished playback.
            mediaPlayer.reset();
            rendererBuilder.buildRenderers(mediaPlayer);
            // Hands the kept surface to the player again once the new source is set.
            applySurface();
            mediaPlayer.prepareAsync();
            // prepareAsync returns at once, and the state stays PREPARING until onPrepared,
            // onError or a buffering info moves it. Any exception from the steps above skips this
            // line and ends in IDLE via reportError.
            setState(ExoPlayer.STATE_PREPARING);
        } catch (IOException | RuntimeException e) {
            reportError(e);
        }
    }

    /**
     * Before the player is prepared the position is kept and applied once it is.
     */
    public void seekTo(long positionMs) {
        if (prepared) {
            // The cast keeps positions up to Integer.MAX_VALUE milliseconds, about 24.8 days.
            mediaPlayer.seekTo((int) positionMs);
        } else {
            pendingPosition = positionMs;
        }
    }

    public long getCurrentPosition() {
        // Before preparation this returns the pending seek: for example, seekTo(30000) followed by
        // getCurrentPosition() gives 30000.
        return prepared ? mediaPlayer.getCurrentPosition() : pendingPosition;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
        applySurface();
    }

    public void clearSurface() {
        surface = null;
        // Detaches the display at once, even when the stored surface was not valid.
        mediaPlayer.setSurface(null);
    }

    /**
     * A backgrounded player goes on with sound only.
     */
    public void setBackgrounded(boolean backgrounded) {
        this.backgrounded = backgrounded;
        if (backgrounded) {
            mediaPlayer.setSurface(null);
        } else {
            applySurface();
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        // An unchanged value is ignored, except a repeated play request after the media ended,
        // which restarts playback.
        if (this.playWhenReady == playWhenReady && !(playWhenReady && state == ExoPlayer.STATE_ENDED)) {
            return;
        }
        this.playWhenReady = playWhenReady;
        // While unprepared, only the flag is stored, and onPrepared starts playback when it is
        // true.
        if (prepared) {
            if (playWhenReady) {
                mediaPlayer.start();
                if (state == ExoPlayer.STATE_ENDED) {
                    // Written directly rather than via setState, so listeners get a single
                    // notification, from notifyState below.
                    state = ExoPlayer.STATE_READY;
                }
            } else if (mediaPlayer.isPlaying()) {
                // pause() is called only while the player is actually playing.
                mediaPlayer.pause();
            }
        }
        notifyState();
    }

    public void release() {
        // Listeners are dropped first so none hears of the release. The MediaPlayer cannot be used
        // again afterwards.
        listeners.clear();
        prepared = false;
        state = ExoPlayer.STATE_IDLE;
        mediaPlayer.release();
    }

    private void applySurface() {
        // A surface that is not created yet (or already destroyed) is kept for later, not handed
        // to the MediaPlayer, which would refuse it.
        if (!backgrounded && surface != null && surface.isValid()) {
            mediaPlayer.setSurface(surface);
        }
    }

    private void setState(int newState) {
        if (state != newState) {
            state = newState;
            notifyState();
        }
    }

    private void notifyState() {
        for (PlayerListener listener : listeners) {
            listener.onStateChanged(playWhenReady, state);
        }
    }

    private void reportError(Exception e) {
        prepared = false;
        // Listeners see the error before the state changes to IDLE, and prepared is already false
        // by then.
        for (PlayerListener listener : listeners) {
            listener.onError(e);
        }
        setState(ExoPlayer.STATE_IDLE);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        // A pending position of 0 needs no seek, since playback begins there.
        if (pendingPosition > 0) {
            mediaPlayer.seekTo((int) pendingPosition);
        }
        setState(ExoPlayer.STATE_READY);
        // Playback starts after listeners hear READY.
        if (playWhenReady) {
            mediaPlayer.start();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        setState(ExoPlayer.STATE_ENDED);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        reportError(new IOException("MediaPlayer error " + what + "/" + extra));
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion and the state stays IDLE rather than ENDED.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            setState(ExoPlayer.STATE_BUFFERING);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            setState(ExoPlayer.STATE_READY);
        }
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        for (PlayerListener listener : listeners) {
            // MediaPlayer gives no rotation or pixel ratio, so 0 degrees and square pixels are
            // passed.
            listener.onVideoSizeChanged(width, height, 0, 1f);
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // The percentage of the media buffered, 0 to 100, which getBufferPercentage returns.
        bufferedPercent = percent;
    }

    /**
     * What PlayerController drives: play and pause go through playWhenReady.
     */
    private class PlayerControl implements MediaController.MediaPlayerControl {

        @Override
        public void start() {
            setPlayWhenReady(true);
        }

        @Override
        public void pause() {
            setPlayWhenReady(false);
        }

        @Override
        public int getDuration() {
            // Gives 0 instead of asking a MediaPlayer that has no prepared source.
            return prepared ? mediaPlayer.getDuration() : 0;
        }

        @Override
        public int getCurrentPosition() {
            return (int) DemoPlayer.this.getCurrentPosition();
        }

        @Override
        public void seekTo(int pos) {
            DemoPlayer.this.seekTo(pos);
        }

        @Override
        public boolean isPlaying() {
            return prepared && mediaPlayer.isPlaying();
        }

        @Override
        public int getBufferPercentage() {
            return bufferedPercent;
        }

        @Override
        public boolean canPause() {
            return true;
        }

        @Override
        public boolean canSeekBackward() {
            return true;
        }

        @Override
        public boolean canSeekForward() {
            return true;
        }

        @Override
        public int getAudioSessionId() {
            return mediaPlayer.getAudioSessionId();
        }
    }
}
