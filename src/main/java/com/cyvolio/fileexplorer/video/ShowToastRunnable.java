/*
 * Runnable that shows a short toast of the given string resource, with VideoUploadAcivity as the
 * context, each time it runs.
 */
package com.cyvolio.fileexplorer.video;

import android.widget.Toast;

class ShowToastRunnable implements Runnable {
  final VideoUploadAcivity activity;
  final int messageResId;

  ShowToastRunnable(VideoUploadAcivity activity, int messageResId) {
    this.activity = activity;
    this.messageResId = messageResId;
  }

  @Override
  public void run() {
    Toast.makeText(activity, activity.getString(messageResId), Toast.LENGTH_SHORT).show();
  }
}
