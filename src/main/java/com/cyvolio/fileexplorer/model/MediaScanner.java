/*
 * Asks the system media scanner to index files by broadcasting one scan intent per existing file.
 * scanPath runs scanRecursive through ScanTask on the thread-pool executor, walking directories
 * depth first. The static scanTask keeps only the latest task, and a new call cancels the previous
 * one. getMediaUri separately finds or inserts a MediaStore Files row for a path.
 */
package com.cyvolio.fileexplorer.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.lang.ref.WeakReference;

public class MediaScanner {
	private static AsyncTask<Void, Void, Void> scanTask;

	public static void sendScanBroadcast(final Context context, final String path) {
		// Empty or no-longer-existing paths send nothing; the intent carries the path as a file
		// URI.
		if (TextUtils.isEmpty(path)) return;
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File dest = new File(path);
		if (dest.exists()) {
			Uri contentUri = Uri.fromFile(dest);
			intent.setData(contentUri);
			if (context != null) {
				context.sendBroadcast(intent);
			}
		}
	}

	public static void scanPath(final Context context, final String path) {
		if (scanTask != null) {
			scanTask.cancel(true);
			scanTask = null;
		}
		// Only a weak reference crosses to the background thread, so the context can still be
		// garbage-collected during a long scan.
		WeakReference<Context> contextRef = new WeakReference<>(context);
		scanTask = new ScanTask(contextRef, path).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	static void scanRecursive(WeakReference<Context> contextWeakReference, String path) {
		if (TextUtils.isEmpty(path)) return;
		File file = new File(path);
		if (!file.exists()) {
			return;
		}

		if (file.isDirectory()) {
			File[] fileArr = file.listFiles();
			if (fileArr == null) {
				return;
			}
			for (int i = 0; i < fileArr.length; i++) {
				File subFile = fileArr[i];
				// Re-read on every entry: once the context is collected, this directory's loop
				// stops, and each enclosing loop stops at its next entry.
				Context context = contextWeakReference.get();
				if (context == null) {
					break;
				}
				if (subFile.isFile()) {
					sendScanBroadcast(context, subFile.getAbsolutePath());
				} else {
					scanRecursive(contextWeakReference, subFile.getAbsolutePath());
				}
			}
		} else if (file.isFile()){
			Context context = contextWeakReference.get();
			if (context != null) {
				sendScanBroadcast(context, path);
			}
		}
	}

	public static Uri getMediaUri(String path, Context context) {
		ContentResolver cr = context.getContentResolver();
		// Check to see if the file is in the media DB
		Cursor c = cr.query(MediaStore.Files.getContentUri("external"),
				new String[] { BaseColumns._ID },
				MediaStore.MediaColumns.DATA + " = ?",
				new String[] { path }, MediaStore.MediaColumns.DATE_ADDED + " desc");
		c.moveToFirst();
		if (c.isAfterLast()) {
			c.close();
			ContentValues values = new ContentValues();
			values.put(MediaStore.MediaColumns.DATA, path);
			Uri uri = cr.insert(MediaStore.Files.getContentUri("external"), values);
			return uri;
		}
		// Despite its name, columnIndex holds the row's _ID value, which becomes the last segment
		// of the returned URI; a path with no row is inserted instead, returning the insert's URI.
		int columnIndex = c.getInt(c.getColumnIndex(BaseColumns._ID));
		Uri uri = MediaStore.Files.getContentUri("external").buildUpon().appendPath(Integer.toString(columnIndex)).build();
		c.close();
		return uri;
	}

}
