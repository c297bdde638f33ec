/*
 * Base class for controllers that build rows for file groups and react to taps on them. Subclasses
 * draw each row through getView, and the shared helpers open either a source screen for a group or
 * a viewer for one file. The context, inflater, adapter, page and interaction hub are set once in
 * the constructor and shared with subclasses.
 */
package com.cyvolio.fileexplorer.controller;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.apptag.FileGroupItem;
import com.cyvolio.fileexplorer.apptag.dao.AppTag;
import com.cyvolio.fileexplorer.apptag.dao.FileItem;
import com.cyvolio.fileexplorer.view.AppTagActivity;

import java.io.File;

public abstract class GroupController {

	protected Context mContext;
	protected LayoutInflater mLayoutInflater;
	protected FileGroupAdapter mFileGroupAdapter;
	protected FileGroupAdapter.Page mPage;
	protected FileViewInteractionHub mInteractionHub;
	
	public GroupController(Context context, FileGroupAdapter adapter, FileGroupAdapter.Page page, FileViewInteractionHub interactionHub) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		mFileGroupAdapter = adapter;
		mPage = page;
		mInteractionHub = interactionHub;
	}
	
	public abstract View getView(View convertView, int position, FileGroupAdapter.FileGroupData group);

	/**
	 * A non-empty package name wins over groupPath, so the app screen opens even when both are
	 * set. A null item, or one where both are empty, does nothing.
	 */
	protected void startFileSourceActivity(FileGroupItem groupItem) {
		if (groupItem != null) {
			if (!TextUtils.isEmpty(groupItem.packageName)) {
				AppTag appTag = new AppTag(groupItem.packageName, groupItem.appName, "", 0);
				AppTagActivity.startAppFileActivity(mContext, appTag);
			} else if (!TextUtils.isEmpty(groupItem.groupPath)) {
				AppTagActivity.startGroupPathActivity(mContext, groupItem.groupPath);
			}
		}
	}

	protected void viewFile(FileItem fileItem, String groupName) {
		if ( fileItem == null ) {
			return;
		}
		// A null item or an empty path returns without any message to the user.
		if ( TextUtils.isEmpty( fileItem.getFileAbsolutePath() ) ) {
			return;
		}
		
		if (mPage == FileGroupAdapter.Page.Main || mPage == FileGroupAdapter.Page.Recent) {
		} else if (mPage == FileGroupAdapter.Page.AppFile) {
		}
		
		String filePath = fileItem.getFileAbsolutePath();
		// Only ActivityNotFoundException is caught here. It is logged and the user sees no toast.
		try {
			File file = new File(filePath);
			// The file must exist and be readable before it is handed to IntentBuilder. Otherwise
			// a short toast is shown instead.
			if (file.exists() && file.canRead()) {
				IntentBuilder.viewFile(mContext,	file.getAbsolutePath(), mInteractionHub);
			} else {
				Toast.makeText(mContext, R.string.toast_file_not_can_read, Toast.LENGTH_SHORT).show();
			}
		} catch (ActivityNotFoundException e) {
			//没有可以打开该文件的应用
			Log.e("GroupController", "fail to view file: " + e.toString());
		}
	}
}
