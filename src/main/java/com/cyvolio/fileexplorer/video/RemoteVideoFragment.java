/*
 * Shows a pull-to-refresh list of remote videos fetched in pages of PAGE_SIZE through
 * WeChatVideoManager, plays one inline at a time through the shared VideoPlayerManager, and
 * handles share, like and report actions. Loaded pages and counts arrive as EventBus events
 * handled on the main thread, so the fragment registers in onCreate and unregisters in onDestroy.
 * loadVideos sends a descending query after lastRowKey and refreshFromNetwork an ascending one
 * after the stored update key; the loadingMore and refreshing flags set at request time decide how
 * onVideoListLoaded merges each result into videoList.
 */
package com.cyvolio.fileexplorer.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.sso.UMSsoHandler;
import com.cyvolio.fileexplorer.BaseFragment;
import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.stats.Analytics;
import com.cyvolio.fileexplorer.stats.event.SmallvideoPageEvent;
import com.cyvolio.fileexplorer.filelist.AppPreferences;
import com.cyvolio.fileexplorer.model.TimeUtils;
import com.cyvolio.fileexplorer.model.FileIconHelper;
import com.cyvolio.fileexplorer.model.ShareHelper;
import com.cyvolio.fileexplorer.player.VideoPlayerManager;
import com.cyvolio.fileexplorer.player.VideoPlayerView;
import com.cyvolio.fileexplorer.storage.Logger2;
import com.cyvolio.fileexplorer.storage.NetworkUtils;
import com.cyvolio.fileexplorer.storage.NumberFormatter;
import com.cyvolio.fileexplorer.view.BaseAlertDialog;
import com.cyvolio.fileexplorer.view.GridDialog;
import com.cyvolio.fileexplorer.view.ToastTextView;
import com.cyvolio.fileexplorer.widget.RefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemoteVideoFragment extends BaseFragment implements WeChatVideoAdapter.OnItemActionListener {
  /**
   * Number of videos per query.
   */
  public static final int PAGE_SIZE = 10;

  private static final String TAG = "RemoteVideoFragment";

  private static final int DEFAULT_VALUE = 0;

  /**
   * Inflated in onCreateView; showEmptyView looks up the empty view inside it.
   */
  private View rootView;

  private Context appContext;

  RefreshListView listView;

  Activity activity;

  /**
   * Given videoList through setVideos after every handled page.
   */
  WeChatVideoAdapter adapter;

  WeChatVideoManager videoApi;

  FileIconHelper imageLoader;

  private ToastTextView toastView;

  /**
   * Set when a refresh request goes out and cleared by finishRefresh once its result is handled.
   */
  private boolean refreshing = false;

  /**
   * Set when a load-more request goes out, including the first load from loadInitialData, and
   * cleared by finishLoadMore; onVideoListLoaded checks it before refreshing, so with both set a
   * result is appended.
   */
  boolean loadingMore = false;

  /**
   * Rowkey of the last video in the latest non-empty load-more page; null before any page, which
   * is also what loadInitialData passes.
   */
  String lastRowKey;

  /**
   * Refresh results are inserted at index 0 and load-more results appended at the end; the adapter
   * is handed this same list.
   */
  List<VideoItem> videoList = new ArrayList<VideoItem>();

  /**
   * Video last shared or liked; counts from ReportResultEvent are written to it.
   */
  VideoItem selectedVideo;

  /**
   * Row of the most recent item action, whose like and share texts ReportResultEvent updates.
   */
  private WeChatVideoAdapter.ViewHolder selectedHolder;

  ShareHelper shareModel;

  // Accessors for the listener classes of this package.
  static String buildPlayReportJson(RemoteVideoFragment fragment, String gcid, String title, String size) {
    return fragment.buildPlayReportJson(gcid, title, size);
  }

  static void showShareDialog(RemoteVideoFragment fragment, VideoItem video) {
    fragment.showShareDialog(video);
  }

  static void shareVideo(RemoteVideoFragment fragment, VideoItem video, boolean isFromShareView) {
    fragment.shareVideo(video, isFromShareView);
  }

  static void loadVideos(RemoteVideoFragment fragment, String lastRowKey) {
    fragment.loadVideos(lastRowKey);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.activity = getActivity();
    this.appContext = this.activity.getApplicationContext();
    this.imageLoader = FileIconHelper.getInstance(this.activity);
    this.videoApi = WeChatVideoManager.getInstance(this.activity);
    this.shareModel = new ShareHelper(this.activity);
    EventBus.getDefault().register(this);
  }

  @Override
  public void onResume() {
    super.onResume();
    WeChatVideoAdapter.ViewHolder holder = VideoPlayerManager.getInstance().getViewHolder();
    // Restarts inline playback in the held row with the manager's stored uri, an empty title and
    // position -1, but only while the remote tab is current.
    if (holder != null && isInVideoPageMode()) {
      playVideo(holder, VideoPlayerManager.getInstance().getUri(), "", -1);
    }
  }

  private boolean isInVideoPageMode() {
    // Pause and resume only touch the player while the activity's current tab is TAB_REMOTE.
    return ((WeChatVideoActivity) this.activity).getCurrentTab() == WeChatVideoActivity.TAB_REMOTE;
  }

  @Override
  public void onPause() {
    super.onPause();
    WeChatVideoAdapter.ViewHolder holder = VideoPlayerManager.getInstance().getViewHolder();
    // Releases the player and restores the row but leaves the holder in the manager, which is what
    // lets onResume restart playback there.
    if (holder != null && isInVideoPageMode()) {
      VideoPlayerManager.getInstance().release();
      holder.videoContainer.removeAllViewsInLayout();
      holder.showInfo.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
    VideoPlayerManager.getInstance().reset();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    this.rootView = inflater.inflate(R.layout.layout_video_list, container, false);
    this.toastView = (ToastTextView) this.rootView.findViewById(R.id.toast);
    this.toastView.setAnimations(R.anim.pull_down, R.anim.push_up);

    this.listView = (RefreshListView) this.rootView.findViewById(R.id.video_list);
    this.listView.setRefreshingText(R.string.file_loading);
    this.listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
    // A stored time of 0 or less means no refresh was recorded, so the label stays empty.
    long lastRefreshTime = AppPreferences.getLastRefreshingTime();
    if (lastRefreshTime > 0) {
      this.listView.setRefreshTime(getString(R.string.rlv_last_loading_time, TimeUtils.formatRelativeTime(this.activity, lastRefreshTime)));
    } else {
      this.listView.setRefreshTime("");
    }
    this.listView.setPullRefreshEnable(true);
    // Load-more stays off until a load-more result reports success in onEventMainThread.
    this.listView.setPullLoadEnable(false);
    this.adapter = new WeChatVideoAdapter(this.activity, this.imageLoader, this, WeChatVideoAdapter.TYPE_REMOTE);
    this.listView.setAdapter(this.adapter);
    this.listView.setOnRefreshListener(new RemoteRefreshListener(this));
    this.listView.setOnScrollListener(new RemoteScrollListener(this));
    this.listView.setOnItemClickListener(new RemoteItemClickListener(this));

    loadInitialData();
    return this.rootView;
  }

  private void loadInitialData() {
    // Shows the loading text while no videos are held yet.
    showEmptyView(this.rootView, this.videoList.isEmpty(), R.string.file_loading);
    // A null row key asks for the first page; because it goes through loadVideos, that page is
    // merged as a load-more result and sets lastRowKey.
    loadVideos((String) null);
    String updateKey = AppPreferences.getUpdateWechatVideoKey();
    this.videoApi.checkNewVideos(updateKey, true);
  }

  /**
   * Moves the inline player into holder: current playback is released first, the view from
   * obtainVideoView gets the uri, the manager's stored position and the title, the row's info is
   * hidden and the view placed in its container, and the holder is recorded in the manager before
   * playback starts. The callback receives position for its share-dialog check on completion.
   */
  final void playVideo(WeChatVideoAdapter.ViewHolder holder, Uri uri, String title, int position) {
    Logger2.log(TAG, "playVideo release before play");
    VideoPlayerManager.getInstance().release();
    VideoPlayerView video = VideoPlayerManager.getInstance().obtainVideoView(this.activity);
    VideoPlayerManager.getInstance().setUri(uri);
    video.setContentUri(uri);
    video.setPlayerPosition(VideoPlayerManager.getInstance().getPosition());
    video.setTitle(title);
    holder.videoContainer.removeAllViewsInLayout();
    holder.showInfo.setVisibility(View.GONE);
    holder.videoContainer.addView(video);
    VideoPlayerManager.getInstance().setViewHolder(holder);
    video.startPlayback();
    video.setPlayPageCallback(new RemotePlayerCallback(this, video, holder, position));
  }

  /**
   * Packs gcid, title and size into a one-element JSON array, such as
   * [{"gcid":"g1","title":"Cat","size":"2048"}] with no fixed key order, used as the info of play
   * events.
   */
  private String buildPlayReportJson(String gcid, String title, String size) {
    Map listObj = new HashMap();
    listObj.put("gcid", gcid);
    listObj.put("title", title);
    listObj.put("size", size);
    return new JSONArray().put(new JSONObject(listObj)).toString();
  }

  private void showShareDialog(VideoItem video) {
    BaseAlertDialog.AlertDialogBuilder dialogBuilder = new BaseAlertDialog.AlertDialogBuilder(this.activity);
    LayoutInflater inflater = LayoutInflater.from(this.activity);
    View contentView = inflater.inflate(R.layout.layout_dialog_top_image, null, true);
    // Built not cancelable; its two buttons go to StatsClickListener and ConfirmClickListener,
    // each handed the video.
    dialogBuilder.setView(contentView).setCancelable(false)
        .setNegativeButton(R.string.share_later, new StatsClickListener(this, video))
        .setPositiveButton(R.string.share_now, new ConfirmClickListener(this, video))
        .create().show();
  }

  final void showMobileNetworkDialog(WeChatVideoAdapter.ViewHolder holder, final Uri uri,
      final String title, final int position) {
    BaseAlertDialog.AlertDialogBuilder tipDialog = new BaseAlertDialog.AlertDialogBuilder(this.activity);
    LayoutInflater inflater = LayoutInflater.from(this.activity);
    View contentView = inflater.inflate(R.layout.layout_dialog_checkbox, null, true);
    final CheckBox checkBox = (CheckBox) contentView.findViewById(R.id.checkBox);
    checkBox.setText(R.string.network_dialog_checkbox_tip);
    // The confirm listener receives the checkbox together with everything playVideo needs, and
    // cancel goes to DismissClickListener.
    tipDialog.setTitle(R.string.mobile_network_dialog_title)
        .setView(contentView)
        .setMessage(R.string.mobile_network_dialog_tip)
        .setNegativeButton(R.string.mobile_network_dialog_cancle, new DismissClickListener(this))
        .setPositiveButton(R.string.mobile_network_dialog_confirm, new RememberChoiceClickListener(this, checkBox, holder, uri, title, position))
        .create().show();
  }

  /**
   * Without network it toasts but still marks refreshing and sends an ascending query for up to
   * PAGE_SIZE videos after the stored update key.
   */
  final void refreshFromNetwork() {
    if (!NetworkUtils.isNetworkAvailable(this.appContext)) {
      Toast.makeText(this.appContext, R.string.no_network_tip, Toast.LENGTH_SHORT).show();
    }
    this.refreshing = true;
    String updateKey = AppPreferences.getUpdateWechatVideoKey();
    Logger2.log(TAG, new StringBuilder().append("get updatekey:").append(updateKey).toString());
    this.videoApi.queryVideosAsc(updateKey, PAGE_SIZE);
  }

  /**
   * Same pattern as refreshFromNetwork, but marks loadingMore and queries descending from
   * lastRowKey.
   */
  private void loadVideos(String lastRowKey) {
    if (!NetworkUtils.isNetworkAvailable(this.appContext)) {
      Toast.makeText(this.appContext, R.string.no_network_tip, Toast.LENGTH_SHORT).show();
    }
    this.loadingMore = true;
    this.videoApi.queryVideosDesc(lastRowKey, PAGE_SIZE);
  }

  /**
   * Merges one result page: with 20 videos held, a load-more page of 10 is appended to make 30 and
   * lastRowKey becomes its 10th video's rowkey, while a refresh page of 3 is put in front and
   * toasted as 3. A null or empty page changes no list but still rebinds the adapter, updates the
   * empty view and ends the pending indicator.
   */
  private void onVideoListLoaded(String startKey, List<VideoItem> videos) {
    int count = 0;
    if (videos != null) {
      count = videos.size();
    }
    if (count > 0) {
      if (this.loadingMore) {
        this.videoList.addAll(videos);
        this.lastRowKey = videos.get(count - 1).rowkey;
      } else if (this.refreshing) {
        this.videoList.addAll(0, videos);
      }
    }

    this.adapter.setVideos(this.videoList);
    showEmptyView(this.rootView, this.videoList.isEmpty(), R.string.no_file);
    // When offline, the empty message is replaced with the no-network text.
    if (!NetworkUtils.isNetworkAvailable(this.appContext)) {
      showEmptyView(this.rootView, this.videoList.isEmpty(),
          R.string.remote_video_no_network);
    }

    // Only a refresh that brought videos shows the count toast; a load-more page never does.
    if (this.loadingMore) {
      finishLoadMore();
    } else if (this.refreshing) {
      finishRefresh();
      if (count > 0) {
        this.toastView.showText(getString(R.string.remote_video_update, String.valueOf(count)), true);
      }
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    SocializeConfig config = SocializeConfig.getSocializeConfig();
    UMSsoHandler ssoHandler = config.getSsoHandler(requestCode);
    if (ssoHandler != null) {
      ssoHandler.authorizeCallBack(requestCode, resultCode, data);
    }
  }

  public void finishLoadMore() {
    // The flag is cleared even when the list shows no load-more indicator.
    this.loadingMore = false;
    if (this.listView.isLoadingMore()) {
      this.listView.stopLoadMore();
    }
  }

  public void finishRefresh() {
    this.refreshing = false;
    if (this.listView.isRefreshing()) {
      this.listView.stopRefresh();
    }
  }

  public void showEmptyView(View rootView, boolean needShow, int tipId) {
    View emptyView = rootView.findViewById(R.id.empty_view);
    // Does nothing when the layout has no empty view; the message is set even when the view is
    // hidden.
    if (emptyView != null) {
      emptyView.setVisibility(needShow ? View.VISIBLE : View.GONE);
      TextView emptyTextView = (TextView) emptyView.findViewById(R.id.empty_message);
      emptyTextView.setText(tipId);
    }
  }

  /**
   * One-row adapter for the report dialog. Row 0 shows the report title with the video's
   * title as subtitle.
   */
  class ReportDialogAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private VideoItem video;

    @Override
    public Object getItem(int position) {
      return getItemText(position);
    }

    public ReportDialogAdapter(Context context, VideoItem video) {
      this.inflater = LayoutInflater.from(context);
      this.video = video;
    }

    @Override
    public int getCount() {
      return 1;
    }

    public String getItemText(int position) {
      return "";
    }

    @Override
    public long getItemId(int position) {
      return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      // Reuses a recycled row view when the list passes one in.
      if (convertView == null) {
        convertView = this.inflater.inflate(
            R.layout.select_dialog_subitem, parent, false);
      }
      TextView title = (TextView) convertView.findViewById(android.R.id.text1);
      TextView subtitle = (TextView) convertView.findViewById(android.R.id.text2);
      title.setText(R.string.title_report_video);
      String content = RemoteVideoFragment.this
          .getString(R.string.subtitle_report_video, this.video.title);
      subtitle.setText(content);
      return convertView;
    }
  }

  @Override
  public void onItemAction(int viewId, VideoItem video, WeChatVideoAdapter.ViewHolder holder) {
    // Saved first so later ReportResultEvents update this row's views; view ids other than share,
    // like and more are ignored.
    this.selectedHolder = holder;
    switch (viewId) {
      case R.id.video_share:
        shareVideo(video, false);
        break;
      case R.id.video_like:
        likeVideo(video);

        // The like event is reported on every tap, including taps on a video already liked.
        SmallvideoPageEvent likeEvent = new SmallvideoPageEvent("hot_page", "like");
        likeEvent.buildInfo(video.gcid, video.title, video.size);
        Analytics.report(likeEvent);
        break;
      case R.id.video_more:
        reportVideo(video);
        break;
    }
  }

  private void shareVideo(VideoItem video, boolean isFromShareView) {
    // Remembered so a later share count updates this video.
    this.selectedVideo = video;

    String shareUrl = WeChatVideoManager.buildShareUrl(video.gcid);
    UMVideo umVideo = new UMVideo(shareUrl);
    umVideo.setTargetUrl(shareUrl);
    umVideo.setThumb(video.vframeUrl);
    umVideo.setTitle(video.title);
    // The share content is built from the gcid's share URL, the video frame thumbnail and the
    // title, and handed to shareModel before the platform grid opens.
    this.shareModel.shareVideo(umVideo);

    GridDialog dialog = new GridDialog(this.activity,
        ShareHelper.platformNames, ShareHelper.platformIcons);
    dialog.setItemClickListener(new ShareItemClickListener(this, video, isFromShareView));
    dialog.show();
  }

  private void likeVideo(VideoItem video) {
    this.selectedVideo = video;
    // Only the first like is sent: the video is marked liked and its icon selected at once, before
    // any server reply, and later taps change nothing.
    if (!this.selectedVideo.liked) {
      this.selectedVideo.liked = true;
      this.selectedHolder.likeIcon.setSelected(true);
      this.videoApi.praiseVideo(video.gcid);
    }
  }

  private void reportVideo(VideoItem video) {
    String title = video.title;
    if (!TextUtils.isEmpty(title)) {
    }
    // The dialog lists the single row from ReportDialogAdapter, and ReportDialogListener handles
    // the tap for this video.
    new BaseAlertDialog.AlertDialogBuilder(this.activity)
        .setAdapter(new ReportDialogAdapter(this.activity, video),
            new ReportDialogListener(this, video))
        .create().show();
  }

  public void onEventMainThread(VideoUploadResult result) {
    // A result code of -2 shows the server-error toast, but the page is still merged below.
    if (result.resultCode == -2) {
      Toast.makeText(this.appContext, R.string.remote_video_server_error, Toast.LENGTH_SHORT).show();
    }
    // Load-more is enabled only while the server says more older pages exist, which only a
    // load-more page tells: a refresh brings the newer videos.
    if (this.loadingMore) {
      this.listView.setPullLoadEnable(result.succeeded);
    }
    onVideoListLoaded(result.startKey, result.videos);
  }

  public void onEventMainThread(CountInfo countInfo) {
    // Shows the new-video count toast only when the event has a count and asks for it to be shown.
    if (countInfo.hasCount && countInfo.showNew) {
      this.toastView.showText(getString(R.string.remote_video_update, countInfo.count), true);
    }
  }

  public void onEventMainThread(ReportResultEvent model) {
    // Type 3 carries a new like count and type 2 a new share count; each is written to
    // selectedVideo and shown in selectedHolder only when a video is selected and the count is
    // positive, and other types are ignored.
    switch (model.type) {
      case 3:
        if (this.selectedVideo != null && model.count > 0) {
          this.selectedVideo.praiseNum = model.count;
          String likeText = NumberFormatter.formatCount(this.activity, model.count);
          this.selectedHolder.likeText.setText(likeText);
        }
        break;
      case 2:
        if (this.selectedVideo != null && model.count > 0) {
          this.selectedVideo.shareNum = model.count;
          String shareText = NumberFormatter.formatCount(this.activity, model.count);
          this.selectedHolder.shareText.setText(shareText);
        }
        break;
      default:
        break;
    }
  }
}
