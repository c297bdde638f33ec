/*
 * Page-change handler that clears inline playback from the player manager whenever the pager
 * selects another page.
 */
package com.cyvolio.fileexplorer.video;

import android.view.View;

import com.cyvolio.fileexplorer.player.VideoPlayerManager;
import com.cyvolio.fileexplorer.widget.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {
  final WeChatVideoActivity activity;

  PageChangeListener(WeChatVideoActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onPageSelected(int position) {
    // The holder the player manager currently holds, if any, has its video container emptied and
    // its info overlay shown again before the manager is reset.
    WeChatVideoAdapter.ViewHolder holder = VideoPlayerManager.getInstance().getViewHolder();
    if (holder != null) {
      holder.videoContainer.removeAllViewsInLayout();
      holder.showInfo.setVisibility(View.VISIBLE);
    }
    VideoPlayerManager.getInstance().reset();
  }

  /**
   * Scroll progress and scroll state changes need no handling here.
   */
  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }

  @Override
  public void onPageScrollStateChanged(int state) {
  }
}
