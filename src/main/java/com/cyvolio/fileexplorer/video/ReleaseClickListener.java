/*
 * Click handler that opens the VideoUploadAcivity screen from WeChatVideoActivity and reports a
 * module-start analytics event.
 */
package com.cyvolio.fileexplorer.video;

import android.content.Intent;
import android.view.View;

import com.cyvolio.fileexplorer.stats.Analytics;
import com.cyvolio.fileexplorer.stats.event.StartModuleEvent;

class ReleaseClickListener implements View.OnClickListener {
  final WeChatVideoActivity activity;

  ReleaseClickListener(WeChatVideoActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    Intent intent = new Intent(activity.getBaseContext(), VideoUploadAcivity.class);
    activity.startActivity(intent);
    // The event is reported right after startActivity returns, so it counts launch requests rather
    // than completed uploads.
    Analytics.report(new StartModuleEvent("smallvideo_release"));
  }
}
