/*
 * Runnable that MediaIndexWriter.startIndexing runs on a new thread. It ensures the folder
 * apple2_media_store exists under external storage and then has MediaIndexWriter write one text
 * index per file category into it.
 */
package com.cyvolio.fileexplorer.util;

import android.content.Context;
import android.os.Environment;

import com.cyvolio.fileexplorer.filelist.FileConstants.FileCategory;

import java.io.File;

final class MediaIndexTask implements Runnable {
	final Context context;

	MediaIndexTask(Context ctx) {
		context = ctx;
	}

	@Override
	public void run() {
		// 判断目标文件夹是否已存在
		String folderPath = Environment.getExternalStorageDirectory() + "/apple2_media_store/";
		File folder = new File(folderPath);
		if(folder.exists()){
			// A plain file at the folder path is deleted, so that mkdirs below can create the
			// directory in its place.
			if(!folder.isDirectory()){
				folder.delete();
			}
		}
		if(!folder.exists()){
			folder.mkdirs();
		}
		// Each category goes to its own file; writeMediaIndex skips any file that already exists,
		// so an index is written only once.
		MediaIndexWriter.writeMediaIndex(context, FileCategory.Picture, folderPath + "picture.txt");
		MediaIndexWriter.writeMediaIndex(context, FileCategory.Music, folderPath + "music.txt");
		MediaIndexWriter.writeMediaIndex(context, FileCategory.Video, folderPath + "video.txt");
		MediaIndexWriter.writeMediaIndex(context, FileCategory.Apk, folderPath + "apk.txt");
		MediaIndexWriter.writeMediaIndex(context, FileCategory.Doc, folderPath + "doc.txt");
		MediaIndexWriter.writeMediaIndex(context, FileCategory.Zip, folderPath + "zip.txt");
	}
}
