/*
 * Writes a tab-separated snapshot of the system media store to text files under the external
 * storage directory, one file per file category. dump starts a background thread that makes sure
 * the target directory exists, replacing a plain file of the same name, and then calls dumpFile
 * for picture, music, video, apk, doc and zip in turn. dumpFile skips any category whose file
 * already exists, so each category is written at most once until its file is removed. A failed
 * write deletes the partial file so the next dump retries it.
 */
package com.cyvolio.fileexplorer.apptag.utils;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;

import com.cyvolio.fileexplorer.apptag.FileConstant;
import com.cyvolio.fileexplorer.apptag.SysMediaStoreHelper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class DumpMediaStore {

	static final boolean FORCE_REDUMP = false;
	
	public static void dump(final Context context) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String path = Environment.getExternalStorageDirectory() + "/apple2_media_store/";
				File file = new File(path);
				// A regular file at the directory path is deleted first, because mkdirs returns
				// false while a file sits there and every category write would then fail.
				if (file.exists()) {
					if (!file.isDirectory()) {
						file.delete();
					}
				}
				if (!file.exists()) {
					file.mkdirs();
				}
				
				String pictureFile = path + "picture.txt";
				String musicFile = path + "music.txt";
				String videoFile = path + "video.txt";
				String apkFile = path + "apk.txt";
				String docFile = path + "doc.txt";
				String zipFile = path + "zip.txt";
				
				dumpFile(context, 
						FileConstant.FileCategory.Picture, pictureFile);
				dumpFile(context, 
						FileConstant.FileCategory.Music, musicFile);
				dumpFile(context, 
						FileConstant.FileCategory.Video, videoFile);
				dumpFile(context, 
						FileConstant.FileCategory.Apk, apkFile);
				dumpFile(context, 
						FileConstant.FileCategory.Doc, docFile);
				dumpFile(context, 
						FileConstant.FileCategory.Zip, zipFile);
			}
		}).start();
	}
	
	private static void dumpFile(Context context, FileConstant.FileCategory fc, String path) {
		File file = new File(path);
		if (file.exists()) {
			return;
		}
		
		SysMediaStoreHelper sysHelper = new SysMediaStoreHelper(context);
		// Rows come back in ascending date order and are read by column position, so the query
		// must return the path in column 1, the size in column 2 and the time in column 3.
		Cursor cursor = sysHelper.query(FileConstant.ScanCategory.Other, 
				fc, null, FileConstant.SortMethod.dateAsc, 0L);
		if (cursor != null) {
			BufferedWriter bw = null;
			try {
				bw = new BufferedWriter(
					new OutputStreamWriter(new FileOutputStream(file)));
				String path_
					, size_
					, time_
					;
				// Each row becomes one line such as "/sdcard/a.jpg\t2048\t12345": path, size and
				// time separated by tabs, with the two longs written as decimal text.
				while (cursor.moveToNext()) {
					path_ = cursor.getString(1);
					size_ = cursor.getLong(2) + "";
					time_ = cursor.getLong(3) + "";
					bw.write(path_ + "\t" + size_ + "\t" + time_);
					bw.newLine();
				}
				cursor.close();
				bw.flush();
				bw.close();
				
			} catch (IOException e) {
				e.printStackTrace();
				// Removing the partly written file stops the exists() check in dumpFile from
				// treating it as finished on the next dump.
				file.delete();
			} finally {
				cursor.close();
				if (bw != null) {
					try {
						bw.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
