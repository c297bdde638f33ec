/*
 * Process-wide holder for one shared VideoPlayerView, plus the list row it sits in, a URI and a
 * saved playback position. obtainVideoView creates the view lazily from the first context given
 * and returns that same view until release drops it. VideoPlayerView writes the position here
 * whenever it builds, pauses or releases a player, so a later view can read it back.
 * clearViewHolder detaches the playing view from its row and restores the row's info overlay;
 * reset also zeroes the position.
 */
package com.cyvolio.fileexplorer.player;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.cyvolio.fileexplorer.storage.Logger2;
import com.cyvolio.fileexplorer.video.WeChatVideoAdapter;

public class VideoPlayerManager {

        private static final String TAG = "SimpleVideoManager";
        private static VideoPlayerManager instance = null;
        private VideoPlayerView videoView;

        private WeChatVideoAdapter.ViewHolder viewHolder;
        private Uri uri;
        private long position;

        /**
         * Lazily creates the single instance. The second null check inside the lock stops two
         * threads that both saw null from each creating one.
         */
        public static VideoPlayerManager getInstance() {
            if (instance == null) {
                synchronized (VideoPlayerManager.class) {
                    if (instance == null) {
                        instance = new VideoPlayerManager();
                    }
                }
            }
            return instance;
        }

        private VideoPlayerManager() {
        }

        /**
         * Synchronized so concurrent callers share one view. The context of later calls is ignored
         * once a view exists.
         */
        public synchronized VideoPlayerView obtainVideoView(Context context) {
            if (videoView == null) {
                videoView = new VideoPlayerView(context);
            }

            return videoView;
        }

        public VideoPlayerView getVideoView() {
            return videoView;
        }

        public void setVideoView(VideoPlayerView videoView) {
            this.videoView = videoView;
        }

        /**
         * releasePlayer stores the playback position here first; the view is dropped so the next
         * obtainVideoView builds a fresh one.
         */
        public void release() {
            Logger2.log(TAG," manager release");
            if (videoView != null) {
                videoView.releasePlayer();
                videoView = null;
            }
        }

        public void reset() {
            // Unlike release, this also forgets the row and sets the stored position back to 0, so
            // getPosition returns 0 afterward.
            release();
            viewHolder=null;
            position=0;
        }

        //list related

        public void clearViewHolder() {
            if (viewHolder != null) {
                // Only a VideoPlayerView as the container's first child triggers cleanup. An empty
                // container leaves the row and the stored holder untouched.
                VideoPlayerView view = (VideoPlayerView) viewHolder.videoContainer.getChildAt(0);
                if (view != null) {
                    //释放view并将showInfo设为可显示
                    VideoPlayerManager.getInstance().release();
                    viewHolder.showInfo.setVisibility(View.VISIBLE);
                    viewHolder.videoContainer.removeAllViewsInLayout();
                    VideoPlayerManager.getInstance().setViewHolder(null);
                }
            }
        }

        public WeChatVideoAdapter.ViewHolder getViewHolder() {
            return viewHolder;
        }

        public void setViewHolder(WeChatVideoAdapter.ViewHolder viewHolder) {
            this.viewHolder = viewHolder;
        }

        public Uri getUri() {
            return uri;
        }

        public void setUri(Uri uri) {
            this.uri = uri;
        }

        public long getPosition() {
            return position;
        }

        public void setPosition(long position) {
            this.position = position;
        }
    }
