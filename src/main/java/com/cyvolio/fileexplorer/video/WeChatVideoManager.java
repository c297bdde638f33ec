/*
 * Process-wide entry point for the remote video feature. It queues list queries, reports, likes
 * and scans as task objects on SearchExecutor, each constructed with this manager and returning
 * results through the task rather than the call. It also parses cached or fetched JSON video lists
 * into VideoItem objects and marks them liked from a local like store.
 */
package com.cyvolio.fileexplorer.video;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.michael.corelib.net.core.json.JsonMapper;
import com.cyvolio.fileexplorer.api.FileExplorerRequestBase;
import com.cyvolio.fileexplorer.api.video.VideoResponse;
import com.cyvolio.fileexplorer.view.search.SearchExecutor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class WeChatVideoManager {
  public static final int SORT_MODE_NONE = 0;
  public static final int SORT_MODE_1 = 1;
  public static final int SORT_MODE_2 = 2;
  public static final int SORT_MODE_3 = 3;
  public static final int SORT_MODE_4 = 4;
  public static final int SORT_MODE_5 = 5;
  private static final String SHARE_URL = "http://video.example/video/share?gcid=";
  private static final String BACKUP_SHARE_URL = "http://203.0.113.10/video/share?gcid=";
  private static final String SOURCE_WECHAT = "weichat";
  private static final String ORDER_DESC = "desc";
  private static final String ORDER_ASC = "asc";
  private static final String STATUS_AUDIT = "audit";
  private static final String LOG_TAG = "WeChatVideoManager";
  private static final String CACHE_PREFS_NAME = "video_api_cache";
  private static final String CACHE_KEY_LIST = "video_list";
  private static final int PAGE_SIZE = 20;
  /**
   * volatile lets the double-checked lock in getInstance publish a fully built instance to other
   * threads.
   */
  private static volatile WeChatVideoManager instance;
  VideoLikeStore likeStore = new VideoLikeStore();
  Context context;

  private WeChatVideoManager(Context context) {
    // The application context is kept, so a singleton created from an activity does not hold on to
    // that activity.
    this.context = context.getApplicationContext();
  }

  /**
   * Only the first caller's context is used; contexts passed later are ignored.
   */
  public static WeChatVideoManager getInstance(Context context) {
    if (instance == null) {
      synchronized (WeChatVideoManager.class) {
        if (instance == null) {
          instance = new WeChatVideoManager(context);
        }
      }
    }
    return instance;
  }

  public static String buildShareUrl(String gcid) {
    // The gcid is appended as-is after the server-mapped base URL.
    return FileExplorerRequestBase.toServerUrl(SHARE_URL) + gcid;
  }

  public void queryVideosDesc(String rowkey, int requestSize) {
    queryVideosSorted(rowkey, requestSize, ORDER_DESC);
  }

  public void queryVideosAsc(String rowkey, int requestSize) {
    queryVideosSorted(rowkey, requestSize, ORDER_ASC);
  }

  /**
   * The query runs on SearchExecutor; this method returns at once, and VideoListRemoteTask handles
   * the result.
   */
  private void queryVideosSorted(String rowkey, int requestSize, String order) {
    SearchExecutor.execute(new VideoListRemoteTask(this, requestSize, rowkey, order));
  }

  /**
   * Expects a JSON array whose elements are object strings that JsonMapper maps to VideoResponse.
   * Null or empty content gives null, "[]" gives an empty list, and any JSONException sets the
   * whole result to null rather than keeping the rows parsed so far.
   */
  final List<VideoItem> parseVideoList(String content) {
    List<VideoItem> videos = null;
    if (!TextUtils.isEmpty(content)) {
      videos = new ArrayList<VideoItem>();
      try {
        JSONArray array = new JSONArray(content);
        for (int i = 0; i < array.length(); i++) {
          String json = array.getString(i);
          VideoResponse remote = JsonMapper.fromJson(json, VideoResponse.class);
          VideoItem v = new VideoItem();
          v.rowkey = remote.rowkey;
          v.gcid = remote.gcid;
          v.path = remote.path;
          v.title = remote.title;
          v.size = remote.size;
          v.length = remote.length;
          v.createTime = remote.createTime;
          v.downloadNum = remote.downloadNum;
          v.totalCount = remote.totalCount;
          v.praiseNum = remote.praiseNum;
          v.shareNum = remote.shareNum;
          v.vframeUrl = remote.vframeUrl;
          v.userName = remote.userName;
          // Prefer the rotated stream when the server provides one.
          if (TextUtils.isEmpty(remote.rotatedPlayUrl)) {
            v.playUrl = remote.playUrl;
          } else {
            v.playUrl = remote.rotatedPlayUrl;
          }
          videos.add(v);
        }
      } catch (JSONException e) {
        Log.w(LOG_TAG, "parse remote video failed", e);
        videos = null;
      }
    }
    return videos;
  }

  public void queryCachedVideos() {
    SearchExecutor.execute(new VideoListLocalTask(this));
  }

  /**
   * Reads the cached list JSON from private preferences; with no cached entry, or with content
   * that fails to parse, it returns null.
   */
  final List<VideoItem> loadCachedVideos() {
    SharedPreferences prefs = context.getSharedPreferences(CACHE_PREFS_NAME, Context.MODE_PRIVATE);
    String content = prefs.getString(CACHE_KEY_LIST, null);
    List<VideoItem> videos = null;
    if (content != null) {
      videos = parseVideoList(content);
    }
    return videos;
  }

  /**
   * Static bridge to the private markLiked for code that holds a manager reference.
   */
  static void markLiked(WeChatVideoManager manager, List<VideoItem> videos) {
    manager.markLiked(videos);
  }

  private void markLiked(List<VideoItem> videos) {
    if (videos != null && !videos.isEmpty()) {
      for (VideoItem item : videos) {
        // liked is overwritten on every item from the like store, so a stale true is cleared as
        // well.
        item.liked = likeStore.isLiked(item.gcid);
      }
    }
  }

  /**
   * Like the other report methods, this only queues a task and returns immediately.
   */
  public void reportVideo(String rowkey, String gcid, int reason, String memo) {
    SearchExecutor.execute(new ReportVideoTask(this, rowkey, gcid, reason, memo));
  }

  public void reportShare(String id) {
    // Null or empty ids are dropped without queuing a task.
    if (!TextUtils.isEmpty(id)) {
      SearchExecutor.execute(new ShareVideoTask(this, id));
    }
  }

  public void praiseVideo(String gcid) {
    SearchExecutor.execute(new PraiseVideoTask(this, gcid));
  }

  public void checkNewVideos(String startKey, boolean showNew) {
    SearchExecutor.execute(new CheckNewVideoTask(this, startKey, showNew));
  }

  public void reportPlay(String gcid) {
    SearchExecutor.execute(new PlayVideoTask(this, gcid));
  }

  public void loadVideoSettings() {
    SearchExecutor.execute(new LoadVideoSettingsTask(this));
  }

  public void scanVideoFiles(int offset, int limit) {
    SearchExecutor.execute(new ScanVideoFilesTask(this, offset, limit));
  }
}
