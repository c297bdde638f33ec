/*
 * Listener for an item's title text; its empty handler still makes the title clickable, so it
 * consumes taps.
 */
package com.cyvolio.fileexplorer.video;

import android.view.View;

class TitleClickListener implements View.OnClickListener {

  final WeChatVideoItemView view;

  TitleClickListener(WeChatVideoItemView view) {
    this.view = view;
  }

  @Override
  public void onClick(View v) {
  }
}
