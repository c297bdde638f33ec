/*
 * Callback that receives a list of FileInfo entries once they are ready.
 */
package com.cyvolio.fileexplorer.model;

import java.util.List;

public interface FileListConsumer {
	void onFilesReady(List<FileInfo> files);
}
