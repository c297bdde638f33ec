/*
 * Mirrors a copy or move in the file index. It looks up index entries for the source paths, drops
 * them when the operation was a move, and inserts entries built from the files now at the target
 * paths. Category comes from the source entry; name, size, time and parent directory come from the
 * target file.
 */
package com.cyvolio.fileexplorer.filelist;

import android.content.Context;

import com.cyvolio.fileexplorer.provider.dao.FileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MovedFileUpdater {
	
	private static MovedFileUpdater instance;
	
	public static MovedFileUpdater getInstance() {
		if (instance == null) {
			instance = new MovedFileUpdater();
		}
		return instance;
	}
	
	private MovedFileUpdater () { }
	
	public void updateMovedFiles(Context context, List<MovedFile> movedSrcFiles, boolean isMove) {
		if (movedSrcFiles == null || movedSrcFiles.isEmpty()) {
			return;
		}
		// 源文件路径列表
		List<String> files = new ArrayList<String>();
		for (MovedFile mf : movedSrcFiles) {
			files.add(mf.sourcePath);
		}
		FileListManager flm = FileListManager.getInstance(context);
		List<FileItem> srcItems = flm.getFileItemsByPaths(files);
		// Sources with no index entry produce no target entry.
		if (srcItems == null) {
			return;
		}
		if (isMove) {
			// 删除原始文件信息
			flm.deleteFilesByPaths(files);
		}
		List<FileItem> destItems = new ArrayList<FileItem>();
		for (FileItem srcItem : srcItems) {
			for (MovedFile mf : movedSrcFiles) {
				// Paths match ignoring case, and the first MovedFile with that source is used.
				if (srcItem.getFileAbsolutePath().equalsIgnoreCase(mf.sourcePath)) {
					File destFile = new File(mf.targetPath);
					FileItem fi = new FileItem();
					fi.setFileName(destFile.getName());
					fi.setFileAbsolutePath(destFile.getAbsolutePath());
					fi.setFileCategoryType(srcItem.getFileCategoryType());
					// The file must already exist at the target, since File.length and
					// lastModified give 0 for a missing file.
					fi.setFileSize(destFile.length());
					fi.setModifyTime(destFile.lastModified());
					fi.setParentDir(destFile.getParentFile().getAbsolutePath());
					destItems.add(fi);
					break;
				}
			}
		}
		// 插入新的文件
		FileListManager2.getInstance(context).insertFiles(destItems);
	}
	
	public static class MovedFile {
		public String sourcePath;
		public String targetPath;
	}

}
