/*
 * Click handler made for each bound row button; it forwards the tapped view's id, the row's video
 * and its holder to the adapter's action listener.
 */
package com.cyvolio.fileexplorer.video;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
  final WeChatVideoAdapter adapter;
  final VideoItem video;
  final WeChatVideoAdapter.ViewHolder holder;

  ItemClickListener(WeChatVideoAdapter adapter, VideoItem video, WeChatVideoAdapter.ViewHolder holder) {
    this.adapter = adapter;
    this.video = video;
    this.holder = holder;
  }

  @Override
  public void onClick(View v) {
    // The listener is read at click time and skipped when the adapter holds null.
    if (adapter.actionListener != null) {
      adapter.actionListener.onItemAction(v.getId(), video, holder);
    }
  }
}
