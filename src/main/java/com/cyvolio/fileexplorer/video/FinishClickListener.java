/*
 * Click handler that closes the given WeChatVideoActivity by calling finish on it whenever the
 * bound view is tapped.
 */
package com.cyvolio.fileexplorer.video;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
  final WeChatVideoActivity activity;

  FinishClickListener(WeChatVideoActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.finish();
  }
}
