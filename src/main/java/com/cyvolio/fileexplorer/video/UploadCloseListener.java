/*
 * Closes the video upload screen when its toolbar home button is clicked.
 */
package com.cyvolio.fileexplorer.video;

import android.view.View;

class UploadCloseListener implements View.OnClickListener {

	final VideoUploadAcivity activity;

	UploadCloseListener(VideoUploadAcivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
