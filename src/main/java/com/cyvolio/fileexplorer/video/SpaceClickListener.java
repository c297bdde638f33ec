/*
 * Listener for an item's spacer view; its empty handler still makes that view clickable, so it
 * consumes taps.
 */
package com.cyvolio.fileexplorer.video;

import android.view.View;

class SpaceClickListener implements View.OnClickListener {

  final WeChatVideoItemView view;

  SpaceClickListener(WeChatVideoItemView view) {
    this.view = view;
  }

  @Override
  public void onClick(View v) {
  }
}
