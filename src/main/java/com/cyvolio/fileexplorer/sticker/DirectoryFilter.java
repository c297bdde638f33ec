/*
 * FilenameFilter that accepts only visible subdirectories, checked on the path built from dir and
 * filename.
 */
package com.cyvolio.fileexplorer.sticker;

import java.io.File;
import java.io.FilenameFilter;

class DirectoryFilter implements FilenameFilter {

	final StickerScanner owner;

	DirectoryFilter(StickerScanner stickerScanner) {
		owner = stickerScanner;
	}

	@Override
	public boolean accept(File dir, String filename) {
		File file = new File(dir + File.separator + filename);
		return file.isDirectory() && !file.isHidden();
	}
}
