/*
 * Runs one video upload as an AsyncTask. Before starting it shows the releasing dialog; in the
 * background it hands the file list to the activity's upload manager with an UploadTaskCallback;
 * afterwards it closes the dialog and picks a message from the committed ids. The callback writes
 * hasDuplicate and resultMap into this task and posts progress through postProgress.
 */
package com.cyvolio.fileexplorer.video;

import android.os.AsyncTask;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.filelist.AppPreferences;
import com.cyvolio.fileexplorer.model.FileInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("unchecked")
class UploadVideosTask extends AsyncTask<List<String>, String, List<String>> {
  final VideoUploadAcivity activity;
  final FileInfo model;
  boolean hasDuplicate = false;
  HashMap<String, String> resultMap;

  UploadVideosTask(VideoUploadAcivity activity, FileInfo model) {
    this.activity = activity;
    this.model = model;
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    activity.showReleasingDialog();
  }

  @Override
  protected void onCancelled(List<String> s) {
    onUploadCancelled(s);
  }

  @Override
  protected void onProgressUpdate(String... progress) {
    updateProgress(progress);
  }

  @Override
  protected void onPostExecute(List<String> result) {
    onUploadFinished(result);
  }

  @Override
  protected List<String> doInBackground(List<String>... params) {
    return uploadFiles(params);
  }

  // Lets the upload callback report progress through this task.
  void postProgress(String... values) {
    publishProgress(values);
  }

  protected void updateProgress(String... progress) {
    super.onProgressUpdate(progress);
    String percent = progress[0];
    // progress[0] must be an integer string such as "75"; the callback puts the percentage first
    // and its message second.
    activity.updateProgress(Integer.parseInt(percent));
  }

  protected List<String> uploadFiles(List<String>... params) {
    // resultMap is created on the background thread before upload is called, so the callback can
    // write to it.
    resultMap = new HashMap<String, String>();
    List<String> files = params[0];
    final List<String> resultList = new ArrayList<String>();
    activity.uploadManager.upload(activity, files, new UploadTaskCallback(this, resultList));
    // Returned once upload returns, as the list the callback fills with ids committed with status
    // ok.
    return resultList;
  }

  protected void onUploadFinished(List<String> committedIds) {
    super.onPostExecute(committedIds);
    activity.dismissReleasingDialog();
    int committedCount;
    if (committedIds != null) {
      committedCount = committedIds.size();
    } else {
      committedCount = 0;
    }
    // Exactly one committed id counts as success; zero or several fall through to the duplicate or
    // failure message.
    if (committedCount == 1) {
      // The first successful upload shows the tip dialog and clears the flag, so later successes
      // get a toast instead.
      if (AppPreferences.isFirstVideoUpload()) {
        activity.showUploadTipDialog();
        AppPreferences.setFirstVideoUpload(false);
      } else {
        activity.showToast(R.string.upload_video_success);
      }
    } else {
      if (hasDuplicate) {
        activity.showToast(R.string.repeat_upload_video);
      } else {
        activity.showToast(R.string.upload_video_failed);
      }
    }
  }

  protected void onUploadCancelled(List<String> s) {
    // A cancel started from the release controller shows nothing here; any other cancellation is
    // reported as a failure and closes the dialog.
    if (!activity.releaseController.isCancelled()) {
      activity.showToast(R.string.upload_video_failed);
      activity.dismissReleasingDialog();
    }
  }
}
