/*
 * Keeps one shared instance holding a title, a copy of a file list and a current file, so one
 * caller can store them with setViewLargeInfo and another can read them back through the getters
 * until clearFileList drops the list.
 */
package com.cyvolio.fileexplorer.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ViewLargeHelper {
	
	private static ViewLargeHelper mViewLargeHelper;
	
	/**
	 * Guards mFileList and the writes in setViewLargeInfo; getTitle and getCurrentFile read
	 * without it.
	 */
	private final Object lock = new Object();
	private List<FileInfo> mFileList;
	private String mTitle;
	private FileInfo mFileInfo;

	private ViewLargeHelper(){
		
	}
	
	public static ViewLargeHelper getInstance(){
		if(mViewLargeHelper == null){
			mViewLargeHelper = new ViewLargeHelper();
		}
		return mViewLargeHelper;
	}

	public void setViewLargeInfo(String title, List<FileInfo> fileList,FileInfo currentFile) {
		synchronized (lock) {
			// An empty or missing list keeps the previously stored files
			if (fileList != null && fileList.size() != 0) {
				if (mFileList == null) {
					mFileList = new ArrayList<FileInfo>();
				} else {
					mFileList.clear();
				}
				// Copies the entries, so later changes to the caller's list do not reach the
				// stored one.
				mFileList.addAll(fileList);
			}

			mTitle = TextUtils.isEmpty(title) ? "" : title;
			mFileInfo = currentFile;
		}
	}

	public List<FileInfo> getFileList() {
		synchronized (lock) {
			// Never returns null; the returned list is the stored one itself, not a copy.
			if(mFileList == null){
				mFileList = new ArrayList<FileInfo>();
			}
			return mFileList;
		}
	}

	public String getTitle() {
		return TextUtils.isEmpty(mTitle) ? "" : mTitle;
	}

	public FileInfo getCurrentFile() {
		return mFileInfo;
	}

	public void clearFileList() {
		synchronized (lock) {
			if(mFileList != null && mFileList.size() != 0){
				mFileList.clear();
			}
			// The next non-empty setViewLargeInfo or getFileList call creates a new list.
			mFileList = null;
		}
	}
	
	
}
