package com.cyvolio.fileexplorer.video;

import com.cyvolio.fileexplorer.model.FileInfo;
import com.cyvolio.fileexplorer.view.TextInputDialog;

/**
 * Applies the name confirmed in the rename dialog to one file.
 */
class VideoFilterListener implements TextInputDialog.InputConfirmCallback {

	final VideoInteractionHub hub;
	final FileInfo file;

	VideoFilterListener(VideoInteractionHub hub, FileInfo file) {
		this.hub = hub;
		this.file = file;
	}

	@Override
	public boolean onConfirm(String text) {
		// The hub's result is returned unchanged.
		return hub.renameFile(file, text);
	}
}
