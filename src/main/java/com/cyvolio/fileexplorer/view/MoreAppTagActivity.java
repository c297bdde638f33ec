/*
 * Lists app tags. It first shows what the tag manager already holds, then reloads in the
 * background and refreshes the list. The adapter and the activity share one appTags list, so
 * refreshList clears and refills it on the main thread and notifies the adapter. The background
 * task is canceled in onDestroy.
 */
package com.cyvolio.fileexplorer.view;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;

import com.cyvolio.fileexplorer.BaseActivity;
import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.controller.AppTagAdapter2;
import com.cyvolio.fileexplorer.filelist.AppTagInfo;
import com.cyvolio.fileexplorer.filelist.AppTagManager;
import com.cyvolio.fileexplorer.filelist.FileListManager;
import com.cyvolio.fileexplorer.provider.dao.AppTag;
import com.cyvolio.fileexplorer.widget.toolbar.ToolActionBar;

import java.util.ArrayList;
import java.util.List;

public class MoreAppTagActivity extends BaseActivity {
	private AppTagAdapter2 adapter;
	/**
	 * Passed to the adapter, so it is only cleared and refilled, never replaced.
	 */
	private List<AppTag> appTags = new ArrayList<>();
	private LoadAppTagsTask task;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initToolBar();
		initList();
		task = new LoadAppTagsTask();
		// Runs on the shared thread pool instead of the default serial executor, so it does not
		// queue behind other AsyncTasks.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_more_app_tag;
	}

	private void initList() {
		ListView listView = (ListView) findViewById(R.id.list_view);
		List<AppTag> list = AppTagManager.getInstance().getTags();
		if (list != null) {
			appTags.addAll(list);
		}
		adapter = new AppTagAdapter2(this, appTags);
		listView.setAdapter(adapter);
	}

	private void initToolBar() {
		ToolActionBar tab = (ToolActionBar) findViewById(R.id.tool_bar);
		tab.setTitle(getTitle());
		tab.setHomeClick(new MoreTagCloseListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (task != null) {
			// A canceled AsyncTask skips onPostExecute, so refreshList does not run against a
			// destroyed activity.
			task.cancel(true);
		}
	}

	class LoadAppTagsTask extends AsyncTask<Void, String, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			return loadInBackground(params);
		}

		@Override
		protected void onPostExecute(Void result) {
			refreshList(result);
		}

		/**
		 * Queries app groups with null arguments, loads the stored tags, then refreshes them with
		 * those groups. The result stays in AppTagManager, so null is returned.
		 */
		protected Void loadInBackground(Void... params) {
			// 查找所有应用
			List<AppTagInfo> appTagInfos = FileListManager.getInstance(getApplicationContext())
					.queryCategory(null, null).groups;
			AppTagManager.getInstance().load(getApplicationContext());
			AppTagManager.getInstance().refresh(appTagInfos);
			return null;
		}

		/**
		 * The Void argument is unused. The data is read again from AppTagManager.
		 */
		protected void refreshList(Void apps) {
			appTags.clear();
			List<AppTag> list = AppTagManager.getInstance().getTags();
			if (list != null) {
				appTags.addAll(list);
			}
			adapter.notifyDataSetChanged();
		}
	}
}
