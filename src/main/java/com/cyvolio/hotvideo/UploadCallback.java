package com.cyvolio.hotvideo;

import java.util.List;

/**
 * Steps of one UploadManager.upload call, in order: onPending (the videos the server does not hold
 * yet; empty when all were uploaded before), onProgress after each sent file, onUploaded,
 * onCommitted (status "ok" for each published video) and last onFinished.
 */
public interface UploadCallback {

	void onPending(List<UploadEntry> entries);

	void onProgress(int finishedCount, int totalCount, String msg);

	void onUploaded(List<UploadEntry> entries);

	void onCommitted(List<UploadEntry> entries);

	void onFinished(boolean status);
}
