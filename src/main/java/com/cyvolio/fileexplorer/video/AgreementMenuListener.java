/*
 * Handles clicks in the upload screen's overflow popup menu. The agreement item opens the user
 * agreement in the in-app web page, with a title from a string resource and an address passed
 * through toServerUrl.
 */
package com.cyvolio.fileexplorer.video;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.api.FileExplorerRequestBase;
import com.cyvolio.fileexplorer.view.InnerWebActivity;

class AgreementMenuListener implements PopupMenu.OnMenuItemClickListener {

	final VideoUploadAcivity activity;

	AgreementMenuListener(VideoUploadAcivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_agreement:
			String title = activity.getString(R.string.user_agreement);
			InnerWebActivity.start(activity, title, FileExplorerRequestBase.toServerUrl("http://files.example/agreement"));
			break;
		}
		// Returns true for every item, so the click counts as handled even when no case matched.
		return true;
	}
}
