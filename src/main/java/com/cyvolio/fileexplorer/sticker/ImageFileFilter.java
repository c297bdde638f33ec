/*
 * Accepts visible, non-directory files whose lowercased extension is in the manager's
 * imageExtensions, so "A.PNG" is checked as "png". An empty extension is rejected.
 */
package com.cyvolio.fileexplorer.sticker;

import android.text.TextUtils;

import java.io.File;
import java.io.FilenameFilter;

class ImageFileFilter implements FilenameFilter{

	final WechatEmojiManager manager;

	ImageFileFilter(WechatEmojiManager wechatEmojiManager) {
		manager = wechatEmojiManager;
	}

	@Override
	public boolean accept(File dir, String filename) {
		boolean accepted = false;
		File file = new File(dir + File.separator + filename);
		if (!file.isDirectory() && !file.isHidden()) {
			String ext = com.cyvolio.fileexplorer.filelist.FileUtils.getFileExtension(filename)
					.toLowerCase();
			if (!TextUtils.isEmpty(ext)
					&& manager.imageExtensions.contains(ext)) {
				accepted = true;
			}
		}
		return accepted;
	}
}
