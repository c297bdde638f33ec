/*
 * Sorts the private-folder activity's fileItems list in place off the UI thread, using the
 * comparator from its fileSorter. The browser's refresh progress is shown before the sort and
 * hidden after the list is refreshed.
 */
package com.cyvolio.fileexplorer.view;

import android.os.AsyncTask;

import java.util.Collections;

/**
 * 对文件进行排序任务
 * 
 * <p>
 * 步骤：
 * </p>
 * <p>
 * 1.显示刷新进度
 * </p>
 * <p>
 * 2.后台按当前排序方式对文件列表排序
 * </p>
 * <p>
 * 3.刷新列表并隐藏刷新进度
 * </p>
 * 
 */
class SortFilesTask3 extends AsyncTask<Void, Void, Void> {

    @Override
    protected Void doInBackground(Void... params) {
        return sortInBackground(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        onSortFinished(result);
    }

    @Override
    protected void onPreExecute() {
        activity.fileBrowserController.setRefreshProgressVisible(activity.fileBrowseFrame, true);
    }

    protected Void sortInBackground(Void... params) {
        try {
            Collections
                .sort(activity.fileItems, activity.fileSorter.getComparator());
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return null;
    }

    protected void onSortFinished(Void result) {
        activity.refreshList();
        activity.fileBrowserController.setRefreshProgressVisible(activity.fileBrowseFrame, false);
    }

    SortFilesTask3(PrivateFolderActivity activity) {
        super();
        this.activity = activity;
    }

    final PrivateFolderActivity activity;

}
