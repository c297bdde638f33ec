/*
 * Compound row view that inflates the item layout into itself and keeps its child views in fields
 * for WeChatVideoAdapter.ViewHolder to copy through getters. Its checked state lives in the
 * embedded checkbox, and unchecking also tears down any video player shown in the row.
 */
package com.cyvolio.fileexplorer.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.fileexplorer.R;

public class WeChatVideoItemView extends FrameLayout implements Checkable {
  CheckBox checkBox;
  ViewGroup videoContainer;
  View showInfo;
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
  private Context context;

  /**
   * All three constructors store the context and inflate the same layout, so the view works
   * whether it is built from code or from XML.
   */
  public WeChatVideoItemView(Context context) {
    super(context);
    this.context = context;
    initViews();
  }

  public WeChatVideoItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    initViews();
  }

  public WeChatVideoItemView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.context = context;
    initViews();
  }

  private void initViews() {
    // With attachToRoot true the returned view is this FrameLayout, so the lookups below search
    // its newly added children.
    View view = LayoutInflater.from(context).inflate(R.layout.item_wechat_video, this, true);
    // Each lookup expects the id to exist in item_wechat_video with the cast type; an id that is
    // not found leaves the field null.
    checkBox = (CheckBox) view.findViewById(R.id.video_checkBox);
    videoContainer = (ViewGroup) view.findViewById(R.id.video_view);
    showInfo = view.findViewById(R.id.show_video_info);
    thumb = (ImageView) view.findViewById(R.id.video_thumb);
    playIcon = view.findViewById(R.id.video_play);
    titleText = (TextView) view.findViewById(R.id.video_title);
    sizeText = (TextView) view.findViewById(R.id.video_size);
    lengthText = (TextView) view.findViewById(R.id.video_length);
    divider = view.findViewById(R.id.video_divide);
    shareBtn = view.findViewById(R.id.video_share);
    shareText = (TextView) view.findViewById(R.id.title_video_share);
    shareIcon = (ImageView) view.findViewById(R.id.icon_video_share);
    likeBtn = view.findViewById(R.id.video_like);
    likeText = (TextView) view.findViewById(R.id.title_video_like);
    likeIcon = (ImageView) view.findViewById(R.id.icon_video_like);
    moreBtn = view.findViewById(R.id.video_more);
    // Setting listeners on the title and spacer makes both clickable, so taps on them are handled
    // there.
    titleText.setOnClickListener(new TitleClickListener(this));
    view.findViewById(R.id.view_space).setOnClickListener(new SpaceClickListener(this));
  }

  /**
   * Unchecking also empties the video container and shows the info overlay again, the same reset
   * PageChangeListener applies.
   */
  @Override
  public void setChecked(boolean checked) {
    checkBox.setChecked(checked);
    if (!checked) {
      videoContainer.removeAllViewsInLayout();
      showInfo.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public boolean isChecked() {
    return checkBox.isChecked();
  }

  /**
   * toggle only flips the checkbox, so unlike setChecked(false) it never clears the video
   * container.
   */
  @Override
  public void toggle() {
    checkBox.toggle();
  }

  /**
   * The getters return the fields found at inflation; ViewHolder copies them once for each row
   * view.
   */
  public CheckBox getCheckBox() {
    return checkBox;
  }

  public ViewGroup getVideoView() {
    return videoContainer;
  }

  public View getShowVideoInfo() {
    return showInfo;
  }

  public ImageView getThumb() {
    return thumb;
  }

  public View getPlayIv() {
    return playIcon;
  }

  public TextView getVideoTitle() {
    return titleText;
  }

  public TextView getVideoSize() {
    return sizeText;
  }

  public TextView getVideoLength() {
    return lengthText;
  }

  public View getDivider() {
    return divider;
  }

  public TextView getShareText() {
    return shareText;
  }

  public View getShareBtn() {
    return shareBtn;
  }

  public ImageView getShareIcon() {
    return shareIcon;
  }

  public TextView getLikeText() {
    return likeText;
  }

  public View getLikeBtn() {
    return likeBtn;
  }

  public ImageView getLikeIcon() {
    return likeIcon;
  }

  public View getMoreBtn() {
    return moreBtn;
  }
}
