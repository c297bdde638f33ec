/*
 * Opens the upload screen's overflow popup menu anchored at the given image. The popup is built,
 * filled and wired to the activity's listener on the first click, then stored on the activity and
 * reused on later clicks.
 */
package com.cyvolio.fileexplorer.video;

import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;

class MoreMenuClickListener implements View.OnClickListener {

	final VideoUploadAcivity activity;

	final ImageView anchor;

	MoreMenuClickListener(VideoUploadAcivity activity, ImageView anchor) {
		this.activity = activity;
		this.anchor = anchor;
	}

	@Override
	public void onClick(View v) {
		if (activity.morePopup == null) {
			activity.morePopup = new PopupMenu(activity, anchor);
			activity.inflateMenu(activity.morePopup.getMenu(), activity.morePopup.getMenuInflater());
			activity.morePopup.setOnMenuItemClickListener(activity.popupListener);
		}
		activity.morePopup.show();
	}

}
