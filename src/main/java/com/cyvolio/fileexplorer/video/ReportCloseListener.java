/*
 * Closes the report screen when its toolbar home button is clicked.
 */
package com.cyvolio.fileexplorer.video;

import android.view.View;

class ReportCloseListener implements View.OnClickListener {

	final VideoReportActivity activity;

	ReportCloseListener(VideoReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
