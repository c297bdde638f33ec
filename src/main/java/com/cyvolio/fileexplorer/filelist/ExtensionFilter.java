/*
 * Accepts directory entries by extension. Directories always pass. A file passes only when the
 * text after its last dot, lowercased, is in the set given to the constructor.
 */
package com.cyvolio.fileexplorer.filelist;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.HashSet;

public class ExtensionFilter implements FilenameFilter {
	private HashSet<String> extensions = new HashSet<String>();

	public ExtensionFilter(String[] allowedExtensions) {
		if (allowedExtensions != null) {
		// make case insensitive
			for (int i = 0; i < allowedExtensions.length; i++) {
				if (allowedExtensions[i] != null) {
					// Lowercases the caller's array in place, so the passed array is changed; null
					// entries stay null and go into the set as null.
					allowedExtensions[i] = allowedExtensions[i].toLowerCase();
				}
			}
			extensions.addAll(Arrays.asList(allowedExtensions));
		}
	}

	public boolean isAllowedExtension(String extension) {
		return extensions.contains(extension.toLowerCase());
	}

	@Override
	public boolean accept(File dir, String filename) {
		boolean ret = false;

		String filepath = dir + File.separator + filename;
		File file = new File(filepath);

		if (file.isDirectory()) {
			ret = true;
		} else {
		// assume last part after . is the extension
			int posp = filename.lastIndexOf('.');
			if (posp != -1) {
				String extension = (String) filename.subSequence(posp + 1,
					filename.length());
				// For "movie.backup.MP4" the text after the last dot is "MP4", which is checked as
				// "mp4"; a name with no dot skips this and is rejected.
				ret = isAllowedExtension(extension.toLowerCase());
			}
		}

		return ret;
	}
}
