/*
 * Handles a choice in a per-file action list, where which is the chosen row index. Rows 0 and 1
 * both ask the activity's pickController to show a delete dialog for this single file and its
 * size, row 2 opens the file's parent folder, and any other index does nothing.
 */
package com.cyvolio.fileexplorer.view;

import android.app.Activity;
import android.content.DialogInterface;

import com.cyvolio.fileexplorer.model.FileInfo;
import com.cyvolio.fileexplorer.model.FileUtils;

import java.util.ArrayList;

class FileActionClickListener implements DialogInterface.OnClickListener {
			final FileInfo fileInfo;
			final FileCleanActivity activity;
			FileActionClickListener(FileCleanActivity activity, FileInfo fileInfo) {
				this.activity = activity;
				this.fileInfo = fileInfo;
			}

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
					case 0:
						// Case 0 passes a mutable one-element ArrayList, whereas case 1 passes an
						// immutable singletonList holding the same file.
						ArrayList<FileInfo> selection = new ArrayList<FileInfo>(1);
						selection.add(fileInfo);
						activity.pickController.showDeleteDialog(selection, fileInfo.size, activity);
						break;
					case 1:
						activity.pickController.showDeleteDialog(java.util.Collections.singletonList(fileInfo), fileInfo.size, activity);
						break;
					case 2:
						// The folder is derived from the file's own path, so the explorer opens
						// where the file lives.
						String folder = FileUtils.getParentPath(fileInfo.path);
						FileUtils.openFolder((Activity)activity.getContext(), folder);
						break;
				}
			}
		}
