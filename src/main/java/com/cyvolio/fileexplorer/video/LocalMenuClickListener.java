/*
 * Runs the file action chosen from a local video's menu dialog on the stored path through the
 * fragment's actionHelper, then reports a local small-video page event naming that action.
 */
package com.cyvolio.fileexplorer.video;

import android.content.DialogInterface;

import com.cyvolio.fileexplorer.stats.Analytics;
import com.cyvolio.fileexplorer.stats.event.ClickSecretSetEvent;
import com.cyvolio.fileexplorer.stats.event.SmallvideoPageEvent;

class LocalMenuClickListener implements DialogInterface.OnClickListener {
  final WeChatVideoFragment fragment;
  final String path;
  LocalMenuClickListener(WeChatVideoFragment fragment, String path) {
    this.fragment = fragment;
    this.path = path;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int position) {
    // The item index picks the action: 0 secret, 1 cut, 2 copy, 3 rename, 4 details; any other
    // index does nothing and reports nothing.
    switch (position) {
      case 0:
        this.fragment.actionHelper.setSecret(this.path);
        // Setting a file secret is the only action that also reports a second, secret-set event.
        Analytics.report(new SmallvideoPageEvent("local", "secret_set"));
        Analytics.report(new ClickSecretSetEvent("smallvideo_page_local"));
        break;
      case 1:
        this.fragment.actionHelper.cut(this.path);
        Analytics.report(new SmallvideoPageEvent("local", "cut"));
        break;
      case 2:
        this.fragment.actionHelper.copy(this.path);
        Analytics.report(new SmallvideoPageEvent("local", "copy"));
        break;
      case 3:
        this.fragment.actionHelper.rename(this.path);
        Analytics.report(new SmallvideoPageEvent("local", "rename"));
        break;
      case 4:
        this.fragment.actionHelper.showDetail(this.path);
        Analytics.report(new SmallvideoPageEvent("local", "filedetail"));
        break;
      default:
        break;
    }
  }
}
