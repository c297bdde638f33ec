/*
 * Lists the device's local videos in a pull-to-refresh list and plays one of them inline. The list
 * is loaded off the main thread by LoadLocalVideosTask on each start and after each
 * FileListManager2 scan finishes, and pulling to refresh starts such a scan. Playback goes through
 * the VideoPlayerManager singleton, which remembers the playing holder and uri so the video can be
 * stopped on pause and restarted on resume. Item buttons and menu choices go to
 * VideoInteractionHub, whose delete, rename, encrypt, copy and move callbacks update the list.
 */
package com.cyvolio.fileexplorer.video;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.cyvolio.fileexplorer.BaseFragment;
import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.filelist.AppPreferences;
import com.cyvolio.fileexplorer.filelist.FileListManager;
import com.cyvolio.fileexplorer.filelist.FileListManager2;
import com.cyvolio.fileexplorer.model.TimeUtils;
import com.cyvolio.fileexplorer.model.FileIconHelper;
import com.cyvolio.fileexplorer.model.FileUtils;
import com.cyvolio.fileexplorer.player.VideoPlayerManager;
import com.cyvolio.fileexplorer.player.VideoPlayerView;
import com.cyvolio.fileexplorer.stats.Analytics;
import com.cyvolio.fileexplorer.stats.event.SmallvideoPageEvent;
import com.cyvolio.fileexplorer.view.BaseAlertDialog;
import com.cyvolio.fileexplorer.widget.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeChatVideoFragment extends BaseFragment implements FileListManager2.ScanListener, WeChatVideoAdapter.OnItemActionListener, VideoInteractionHub.InteractionListener {

    private static final int TYPE_NONE = 0;
    private static final int TYPE_MORE = 1;
    private static final int TYPE_LIKE = 2;
    private static final int TYPE_SHARE = 3;
    private static final int TYPE_PLAY = 4;
    Activity activity;
    WeChatVideoAdapter adapter;
    VideoInteractionHub actionHelper;
    Context context;
    /**
     * Replaced outright by each non-null loaded list; the adapter is handed this same reference.
     */
    List<VideoItem> videos;
    private View rootView;
    private RefreshListView videoList;
    FileIconHelper imageLoader;
    /**
     * At most one load is kept; loadVideos cancels the previous one before starting another.
     */
    private LoadLocalVideosTask loadTask;
    private Handler handler;

    public WeChatVideoFragment() {
        this.videos = new ArrayList();
        this.handler = new Handler();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = getActivity();
        // The application context, not the activity, is what the list-manager singletons are given
        // and what onDestroy uses to unregister.
        this.context = this.activity.getApplicationContext();
        this.imageLoader = FileIconHelper.getInstance(this.activity);
        this.actionHelper = new VideoInteractionHub(this.activity);
        this.actionHelper.setListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.layout_video_list, container, false);
        this.videoList = (RefreshListView) this.rootView.findViewById(R.id.video_list);
        this.videoList.setPullRefreshEnable(true);
        // Load-more is switched off; the whole list comes from each LoadLocalVideosTask.
        this.videoList.setPullLoadEnable(false);
        this.videoList.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        // Must follow the videoList assignment, because refreshTime writes into it.
        refreshTime();
        this.adapter = new WeChatVideoAdapter(this.activity, this.imageLoader, this, WeChatVideoAdapter.TYPE_LOCAL);
        this.videoList.setAdapter(this.adapter);
        this.videoList.setOnRefreshListener(new VideoRefreshListener(this));
        this.videoList.setOnScrollListener(new VideoScrollListener(this));
        this.videoList.setOnItemClickListener(new LocalItemClickListener(this));
        return this.rootView;
    }

    /**
     * Only one video plays at a time: the previous player is released first, the shared view gets
     * this uri and the manager's saved position, the container's contents are replaced and the
     * info hidden, and the holder is recorded so onResume, stopPlayback and the scroll listener
     * can find it. The callback is attached only after playback starts.
     */
    final void playVideoInHolder(WeChatVideoAdapter.ViewHolder holder, Uri uri, String title, int position) {
        VideoPlayerManager.getInstance().release();
        VideoPlayerView videoView = VideoPlayerManager.getInstance().obtainVideoView(this.activity);
        // The uri is stored on the manager too, which is where onResume reads it back.
        VideoPlayerManager.getInstance().setUri(uri);
        videoView.setContentUri(uri);
        videoView.setPlayerPosition(VideoPlayerManager.getInstance().getPosition());
        videoView.setTitle(title);
        holder.videoContainer.removeAllViewsInLayout();
        holder.showInfo.setVisibility(View.GONE);
        holder.videoContainer.addView(videoView);
        VideoPlayerManager.getInstance().setViewHolder(holder);
        videoView.startPlayback();
        videoView.setPlayPageCallback(new LocalPlayerCallback(this, videoView, holder));
    }

    /**
     * Static bridge that lets other classes in the package reach the private buildVideoJson.
     */
    static String buildVideoJson(WeChatVideoFragment fragment, String gcid, String title, String size) {
        return fragment.buildVideoJson(gcid, title, size);
    }

    /**
     * Returns a one-element JSON array, for example [{"gcid":…,"title":…,"size":…}].
     */
    private String buildVideoJson(String gcid, String title, String size) {
        // A HashMap keeps no key order, so the three keys may appear in any order in the output.
        Map params = new HashMap();
        params.put("gcid", gcid);
        params.put("title", title);
        params.put("size", size);
        return new JSONArray().put(new JSONObject(params)).toString();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered on each start but removed only in onDestroy.
        FileListManager2.getInstance(this.context).addListener(this);
        loadVideos();
    }

    @Override
    public void onResume() {
        super.onResume();
        WeChatVideoAdapter.ViewHolder holder = VideoPlayerManager.getInstance().getViewHolder();
        // Playback restarts only on TAB_LOCAL and only if a holder is still remembered. stopPlayback
        // does not clear that holder itself, which is what lets a pause/resume pair restart it.
        if (holder != null && ((WeChatVideoActivity) this.activity).getCurrentTab() == WeChatVideoActivity.TAB_LOCAL) {
            playVideoInHolder(holder, VideoPlayerManager.getInstance().getUri(), "", -1);
        }
    }

    private boolean isFirstTab() {
        return ((WeChatVideoActivity) this.activity).getCurrentTab() == WeChatVideoActivity.TAB_LOCAL;
    }

    /**
     * Stops the inline video only while the local tab is showing: releases the player, empties the
     * container and shows the info again.
     */
    private void stopPlayback() {
        WeChatVideoAdapter.ViewHolder holder = VideoPlayerManager.getInstance().getViewHolder();
        if (holder == null || !isFirstTab()) {
            return;
        }
        VideoPlayerManager.getInstance().release();
        holder.videoContainer.removeAllViewsInLayout();
        holder.showInfo.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        stopPlayback();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the shared player, unregisters from scans and cancels any pending load, so no
        // load result lands on a destroyed fragment.
        VideoPlayerManager.getInstance().reset();
        FileListManager2.getInstance(this.context).removeListener(this);
        if (this.loadTask != null) {
            this.loadTask.cancel(true);
        }
    }

    @Override
    public void onScanStarted() {
    }

    @Override
    public void onScanFinished(int total) {
        // A scan can finish while the fragment is detached; isAdded skips the reload then, since
        // refreshTime needs resources and views.
        if (isAdded()) {
            refreshTime();
            loadVideos();
        }
    }

    @Override
    public void onItemAction(int action, VideoItem item, WeChatVideoAdapter.ViewHolder holder) {
        switch (action) {
            case R.id.video_more:
                stopPlayback();
                showMoreMenu(item.path);
                return;
            // In this local list the like button's id stands for delete: it stops playback, asks
            // for confirmation and reports a delete event.
            case R.id.video_like:
                stopPlayback();
                this.actionHelper.confirmDelete(item.path);
                Analytics.report(new SmallvideoPageEvent("local", "delete"));
                return;
            case R.id.video_share:
                // Sending leaves any inline video playing.
                this.actionHelper.sendVideo(item.path);
                Analytics.report(new SmallvideoPageEvent("local", "send"));
                return;
            default:
                return;
        }
    }

    private void showMoreMenu(String path) {
        new BaseAlertDialog.AlertDialogBuilder(this.activity).setItems(R.array.array_local_video, new LocalMenuClickListener(this, path)).create().show();
    }

    @Override
    public void onDeleted(String filePath) {
        // Deletion and encryption both remove the entry through a RemoveFileTask.
        removeVideoEntry(filePath);
    }

    @Override
    public void onRenamed(String oldPath, String newPath) {
        // A rename is applied by LocalFileUpdateTask, which runs asynchronously with the old and
        // new paths.
        new LocalFileUpdateTask(this, oldPath, newPath).execute();
    }

    @Override
    public void onCopied(String filePath) {
        // Copies and moves change no entry here; they only ask FileUtils to refresh the media
        // store.
        FileUtils.refreshMediaStore(this.activity);
    }

    @Override
    public void onMoved(String filePath) {
        FileUtils.refreshMediaStore(this.activity);
    }

    @Override
    public void onEncrypted(String filePath) {
        removeVideoEntry(filePath);
    }

    private void removeVideoEntry(String filePath) {
        new RemoveFileTask(this, filePath).execute();
    }

    private void showEmptyView(boolean show, int msgId) {
        View emptyView = this.rootView.findViewById(R.id.empty_view);
        if (emptyView != null) {
            emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
            ((TextView) emptyView.findViewById(R.id.empty_message)).setText(msgId);
        }
    }

    private void refreshTime() {
        long time = AppPreferences.getLastScanningTime();
        // A time of 0 or less clears the label; otherwise it shows a relative time inside the
        // rlv_last_refreshing_time text.
        if (time > 0) {
            this.videoList.setRefreshTime(getString(R.string.rlv_last_refreshing_time, new Object[]{TimeUtils.formatRelativeTime(this.activity, time)}));
        } else {
            this.videoList.setRefreshTime("");
        }
    }

    final void loadVideos() {
        if (this.loadTask != null) {
            // Loads run on the parallel pool, so two could overlap without this cancel; a task
            // cancelled in time skips onPostExecute, leaving the newest load to fill the list.
            this.loadTask.cancel(true);
        }
        this.loadTask = new LoadLocalVideosTask();
        this.loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    class LoadLocalVideosTask extends AsyncTask<Void, Void, List<VideoItem>> {

        LoadLocalVideosTask() {
        }

        @Override
        protected void onPreExecute() {
            // The loading message appears only when nothing is shown yet, so a reload keeps the
            // current items visible.
            showEmptyView(WeChatVideoFragment.this.videos.isEmpty(), R.string.file_loading);
        }

        @Override
        protected List<VideoItem> doInBackground(Void... params) {
            return loadInBackground(params);
        }

        protected List<VideoItem> loadInBackground(Void... params) {
            // Runs on a pool thread; the result reaches onPostExecute on the main thread.
            return FileListManager.getInstance(WeChatVideoFragment.this.context).getVideoFiles();
        }

        @Override
        protected void onPostExecute(List<VideoItem> data) {
            showLocalVideos(data);
        }

        protected void showLocalVideos(List<VideoItem> data) {
            // The old list is cleared first, so a null result leaves an empty list and the empty
            // message shows.
            WeChatVideoFragment.this.videos.clear();
            if (data != null) {
                WeChatVideoFragment.this.videos = data;
            }
            if (WeChatVideoFragment.this.adapter != null) {
                WeChatVideoFragment.this.adapter.setVideos(WeChatVideoFragment.this.videos);
            }
            WeChatVideoFragment.this.showEmptyView(WeChatVideoFragment.this.videos.isEmpty(), R.string.local_video_empty);
            // Ends the pull-to-refresh indicator that VideoRefreshListener's onRefresh started.
            if (WeChatVideoFragment.this.videoList.isRefreshing()) {
                WeChatVideoFragment.this.videoList.stopRefresh();
            }
        }
    }
}
