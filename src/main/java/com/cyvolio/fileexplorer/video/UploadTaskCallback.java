/*
 * Receives upload-manager callbacks for one UploadVideosTask. It records pending entry status into
 * the task, turns finished counts into percentage progress, and collects ids of entries committed
 * with status ok into the list the task returns. Each of onFinished, onPending and onProgress
 * checks whether the task was cancelled and, if so, cancels the activity's upload manager.
 */
package com.cyvolio.fileexplorer.video;

import com.cyvolio.fileexplorer.stats.Analytics;
import com.cyvolio.fileexplorer.stats.event.SmallvideoReleaseEvent;
import com.cyvolio.hotvideo.UploadCallback;
import com.cyvolio.hotvideo.UploadEntry;

import java.util.List;

class UploadTaskCallback implements UploadCallback {
  final UploadVideosTask task;
  final List resultList;

  UploadTaskCallback(UploadVideosTask task, List resultList) {
    this.task = task;
    this.resultList = resultList;
  }

  @Override
  public void onFinished(boolean status) {
    if (task.isCancelled()) {
      task.activity.uploadManager.cancel();
    }
  }

  @Override
  public void onPending(List<UploadEntry> entries) {
    int size = entries == null ? 0 : entries.size();
    // No pending entry means the video has been uploaded before.
    task.hasDuplicate = size == 0;
    // Only a lone pending entry is stored in resultMap and reported for analytics with the task's
    // file name and size.
    if (size == 1) {
      UploadEntry entry = entries.get(0);
      task.resultMap.put(entry.getId(), entry.getStatus());
      Analytics.report(new SmallvideoReleaseEvent(entry.getId(), task.model.fileName, task.model.size));
    }
    if (task.isCancelled()) {
      task.activity.uploadManager.cancel();
    }
  }

  @Override
  public void onProgress(int finishedCount, int totalCount, String msg) {
    // Integer percent, e.g. 3 of 4 finished gives 300 / 4 = 75, sent as the string "75".
    String percent = String.valueOf(finishedCount * 100 / totalCount);
    task.postProgress(percent, msg);
    if (task.isCancelled()) {
      task.activity.uploadManager.cancel();
    }
  }

  @Override
  public void onUploaded(List<UploadEntry> uploadEntries) {
  }

  @Override
  public void onCommitted(List<UploadEntry> entries) {
    for (UploadEntry entry : entries) {
      // Entries with any other status leave the result list unchanged.
      if (entry.getStatus().equals("ok")) {
        resultList.add(entry.getId());
      }
    }
  }
}
