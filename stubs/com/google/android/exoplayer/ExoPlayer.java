/*
 * Stand-in for ExoPlayer r1's ExoPlayer (not served by a registry): only the playback-state
 * constants this app names. The app's own player plays through android.media.MediaPlayer.
 */
package com.google.android.exoplayer;

public interface ExoPlayer {
    int STATE_IDLE = 1;
    int STATE_PREPARING = 2;
    int STATE_BUFFERING = 3;
    int STATE_READY = 4;
    int STATE_ENDED = 5;
}
