/*
 * Dialog button handler that passes the file list captured at construction to uploadSingle on the
 * upload activity; the which argument is ignored, so every button it is set on starts the upload.
 */
package com.cyvolio.fileexplorer.video;

import android.content.DialogInterface;

import java.util.List;

class UploadConfirmListener implements DialogInterface.OnClickListener {
  final VideoUploadAcivity activity;
  final List files;

  UploadConfirmListener(VideoUploadAcivity activity, List files) {
    this.activity = activity;
    this.files = files;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int which) {
    activity.uploadSingle(files);
  }
}
