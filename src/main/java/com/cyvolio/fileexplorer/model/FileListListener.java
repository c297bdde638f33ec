/*
 * Callback for a file list's first load and later updates, each passed with a time value.
 */
package com.cyvolio.fileexplorer.model;

import java.util.List;

public interface FileListListener {
	void onListLoaded(List<FileInfo> list, long time);

	void onListUpdated(List<FileInfo> files, long time);
}
