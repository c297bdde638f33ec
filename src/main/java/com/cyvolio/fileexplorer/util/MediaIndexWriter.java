/*
 * Writes media store query results into tab-separated text files, one per file category.
 * startIndexing hands the work to MediaIndexTask on a new thread, and MediaIndexTask calls
 * writeMediaIndex once per category.
 */
package com.cyvolio.fileexplorer.util;

import android.content.Context;
import android.database.Cursor;

import com.cyvolio.fileexplorer.filelist.FileConstants.AppDirectoryType;
import com.cyvolio.fileexplorer.filelist.FileConstants.FileCategory;
import com.cyvolio.fileexplorer.filelist.FileConstants.SortOrder;
import com.cyvolio.fileexplorer.filelist.MediaStoreHelper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public class MediaIndexWriter {
	static final boolean DEBUG = false;

	public static void startIndexing(Context ctx) {
		Thread t = new Thread(new MediaIndexTask(ctx));
		t.start();
	}

	/**
	 * Runs only when the target file is absent; an existing index is never rewritten. Each cursor
	 * row becomes one line made of column 1 as text and columns 2 and 3 as longs, separated by
	 * tabs, in dateAsc order.
	 */
	static void writeMediaIndex(Context context, FileCategory fc, String path) {
		//write index
		File file = new File(path);

		//Write if file not exist
		if (file.exists() == false) {
			MediaStoreHelper helper = new MediaStoreHelper(context);
			Cursor cursor = helper.queryMediaStore(AppDirectoryType.Other, fc, null, SortOrder.dateAsc, 0);

			// A null cursor writes nothing and creates no file.
			if (cursor != null) {
				OutputStream os;
				BufferedWriter bw;
				try {
					os = new FileOutputStream(file);
					bw = new BufferedWriter(new OutputStreamWriter(os));

					while (cursor.moveToNext()) {
						bw.write(cursor.getString(1) + "\t" + cursor.getLong(2) + "\t" + cursor.getLong(3));
						bw.newLine();
					}

					cursor.close();
					bw.flush();
					bw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
