/*
 * List adapter that renders VideoItem rows in a mode fixed at construction. TYPE_LOCAL rows show a
 * local thumbnail, a title built from the creation time, and delete and send actions; TYPE_REMOTE
 * rows show a server frame, the server title, like and share counts, and the liked state. Rows are
 * WeChatVideoItemView instances that carry their ViewHolder as the view tag, and each bind gives
 * the share, like and more buttons new ItemClickListener objects that report to actionListener.
 */
package com.cyvolio.fileexplorer.video;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.util.FileFilterUtil;
import com.cyvolio.fileexplorer.model.FileIconHelper;
import com.cyvolio.fileexplorer.storage.FileSizeFormatter;
import com.cyvolio.fileexplorer.storage.Logger2;
import com.cyvolio.fileexplorer.storage.NumberFormatter;

import java.util.ArrayList;
import java.util.List;

public class WeChatVideoAdapter extends BaseAdapter {
  /**
   * Values for the type argument; any other value binds only the shared fields and hides the
   * title, because title stays null.
   */
  public static final int TYPE_LOCAL = 1;
  public static final int TYPE_REMOTE = 2;
  private static final String TAG = "WeChatVideoAdapter";
  private List<VideoItem> videos = new ArrayList<VideoItem>();
  private FileIconHelper imageLoader;
  private Context context;
  private int type;
  /**
   * Package-visible so ItemClickListener can read it at click time; it may be null.
   */
  OnItemActionListener actionListener;

  public WeChatVideoAdapter(Context context, FileIconHelper imageLoader, OnItemActionListener actionListener, int type) {
    this.context = context;
    this.imageLoader = imageLoader;
    this.actionListener = actionListener;
    this.type = type;
  }

  /**
   * Keeps the given list reference itself and refreshes the views; a null list makes the adapter
   * report zero rows.
   */
  public void setVideos(List<VideoItem> videos) {
    this.videos = videos;
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return videos != null ? videos.size() : 0;
  }

  @Override
  public Object getItem(int position) {
    return getVideo(position);
  }

  /**
   * position must lie between 0 and getCount() - 1; null comes back only when the list itself is
   * null.
   */
  public VideoItem getVideo(int position) {
    if (videos != null) {
      return videos.get(position);
    }
    return null;
  }

  @Override
  public long getItemId(int arg0) {
    return (long) arg0;
  }

  /**
   * This and getRowkey give null when the list is null, and otherwise the row item's field as
   * stored.
   */
  public String getGcid(int position) {
    VideoItem item = getVideo(position);
    return item != null ? item.gcid : null;
  }

  public String getRowkey(int position) {
    VideoItem item = getVideo(position);
    return item != null ? item.rowkey : null;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    final ViewHolder holder;
    // New rows are built once and tagged with their holder; recycled rows reuse that tag, so every
    // convertView passed in must have come from this method.
    if (convertView == null) {
      convertView = new WeChatVideoItemView(context);
      holder = new ViewHolder((WeChatVideoItemView) convertView);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }
    bindView(position, holder);
    return convertView;
  }

  private void bindView(int position, ViewHolder holder) {
    if (holder == null) {
      return;
    }
    VideoItem video = getVideo(position);
    if (video == null) {
      return;
    }
    // gcid and size are copied into the holder so code that has only the holder can read them.
    holder.gcid = video.gcid;
    holder.sizeValue = String.valueOf(video.size);
    // The divider is hidden on the first row only: position 0 hides it and position 1 shows it.
    holder.divider.setVisibility(position != 0 ? View.VISIBLE : View.GONE);
    String title = null;
    // Local rows reuse the like and share slots as delete and send actions.
    if (type == TYPE_LOCAL) {
      imageLoader.loadIcon(video.path, holder.thumb, "mp4", R.drawable.no_image);
      title = FileFilterUtil.getWechatVideoTitle(context, video.createTime);
      holder.sizeText.setText(FileSizeFormatter.formatSize(context, video.size));
      holder.divider.setVisibility(position != 0 ? View.VISIBLE : View.GONE);
      holder.lengthText.setText(NumberFormatter.formatDuration(video.length, false));
      holder.likeIcon.setImageResource(R.drawable.video_delete_dark);
      holder.likeText.setText(R.string.operation_delete);
      holder.shareIcon.setImageResource(R.drawable.video_send_dark);
      holder.shareText.setText(R.string.operation_send);
    } else if (type == TYPE_REMOTE) {
      // Remote thumbnails load from the server frame URL instead of a local path.
      imageLoader.loadSized(video.vframeUrl, 0, 0, 0, holder.thumb);
      title = video.title;
      holder.sizeText.setText(FileSizeFormatter.formatSize(context, video.size));
      holder.lengthText.setText(NumberFormatter.formatDuration(video.length, true));
      // A zero count shows the action label, any other count the formatted number; likes follow
      // the same rule below.
      if (video.shareNum == 0) {
        holder.shareText.setText(R.string.operation_share);
      } else {
        holder.shareText.setText(NumberFormatter.formatCount(context, video.shareNum));
      }
      holder.shareIcon.setImageResource(R.drawable.video_share_dark);
      if (video.praiseNum == 0) {
        holder.likeText.setText(R.string.operation_like);
      } else {
        holder.likeText.setText(NumberFormatter.formatCount(context, video.praiseNum));
      }
      holder.likeIcon.setImageResource(R.drawable.video_like_dark);
      // The selected state mirrors the liked flag that the manager's markLiked sets from the like
      // store.
      holder.likeIcon.setSelected(video.liked);
      Logger2.log("WeChatVideoManager", position + " key:" + video.rowkey);
    }
    // A null or empty title hides the title view, which recycled rows need because their previous
    // video may have shown one.
    if (TextUtils.isEmpty(title)) {
      holder.titleText.setVisibility(View.GONE);
    } else {
      holder.titleText.setVisibility(View.VISIBLE);
      holder.titleText.setText(title);
    }
    // Listeners are replaced on every bind so a recycled row's buttons act on its current video,
    // not the one it showed before.
    bindClick(holder.shareBtn, video, holder);
    bindClick(holder.likeBtn, video, holder);
    bindClick(holder.moreBtn, video, holder);
  }

  private void bindClick(View view, VideoItem video, ViewHolder holder) {
    if (view != null) {
      view.setOnClickListener(new ItemClickListener(this, video, holder));
    }
  }

  /**
   * actionId is the id of the tapped view, so implementations tell the share, like and more
   * buttons apart by view id.
   */
  public interface OnItemActionListener {
    void onItemAction(int actionId, VideoItem video, ViewHolder holder);
  }

  /**
   * Caches one WeChatVideoItemView's children so binding needs no lookups; showInfo and
   * videoContainer are public because PageChangeListener resets them through the player manager.
   */
  public static class ViewHolder {
    public View showInfo;
    public ViewGroup videoContainer;
    String gcid;
    String sizeValue;
    CheckBox checkBox;
    ImageView thumb;
    View playIcon;
    TextView titleText;
    TextView sizeText;
    TextView lengthText;
    View divider;
    TextView shareText;
    View shareBtn;
    TextView likeText;
    View likeBtn;
    ImageView likeIcon;
    ImageView shareIcon;
    View moreBtn;

    public ViewHolder(WeChatVideoItemView convertView) {
      this.checkBox = convertView.getCheckBox();
      this.videoContainer = convertView.getVideoView();
      this.showInfo = convertView.getShowVideoInfo();
      this.thumb = convertView.getThumb();
      this.playIcon = convertView.getPlayIv();
      this.titleText = convertView.getVideoTitle();
      this.sizeText = convertView.getVideoSize();
      this.lengthText = convertView.getVideoLength();
      this.divider = convertView.getDivider();
      this.shareBtn = convertView.getShareBtn();
      this.shareText = convertView.getShareText();
      this.shareIcon = convertView.getShareIcon();
      this.likeBtn = convertView.getLikeBtn();
      this.likeText = convertView.getLikeText();
      this.likeIcon = convertView.getLikeIcon();
      this.moreBtn = convertView.getMoreBtn();
    }
  }
}
