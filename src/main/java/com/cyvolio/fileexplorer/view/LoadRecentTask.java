/*
 * Loads the recent-files list for a NavigationFragment. In the background it loads the app tag and
 * content tag managers and then queries file groups. On the UI thread it shows at most 20 groups,
 * toggles the footer and empty views, and clears tagLoading.
 */
package com.cyvolio.fileexplorer.view;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import java.util.List;

import com.cyvolio.fileexplorer.filelist.AppTagManager;
import com.cyvolio.fileexplorer.filelist.ContentTagManager;
import com.cyvolio.fileexplorer.filelist.AppTagInfo;
import com.cyvolio.fileexplorer.filelist.FileListManager;

/**
 * 加载并显示最近文件.
 * <ul>
 *  <li>1.加载应用标签与内容标签信息</li>
 *  <li>2.通过文件列表管理器查询最近文件，封装成ScanResult</li> 
 * </ul>
 */
class LoadRecentTask extends AsyncTask<Void, Void, NavigationFragment.ScanResult> {

    /**
     * 执行后台任务
     * 
     */
    @Override
    protected NavigationFragment.ScanResult doInBackground(Void... args) {
        return loadRecentInBackground(args);
    }

    /**
     * 后台任务完成后展示结果
     * 
     */
    @Override
    protected void onPostExecute(NavigationFragment.ScanResult scanResult) {
        showRecentResult(scanResult);
    }
    
    /**
     * 展示界面信息
     */
    @Override
    protected void onProgressUpdate(Void... values) {
        refreshLoadingView(values);
    }
    
    /**
     * 应用标签加载完成后刷新标签列表
     * 
     */
    protected void refreshLoadingView(Void... values) {
        owner.loadAppTags();
    }

    /**
     * 展示加载后的最近文件列表(最多20条)
     * 
     */
    protected void showRecentResult(NavigationFragment.ScanResult files) {
        owner.updateScanTime();
        
        owner.loadAppTags();
        // The server's video settings are loaded once, after the first load; the flag is cleared
        // first.
        if (owner.videoSettingsPending) {
            owner.videoSettingsPending = false;
            owner.videoController.loadVideoSettings();
        }
        List<AppTagInfo> fileList = files.getFiles();
        // Trimmed to 20 rows, because the loop may have fetched a larger page.
        if (fileList.size() > 20) {
            fileList = fileList.subList(0, 20);
        }
        // Decided from getScanTime rather than from the list length, so the footer can show even
        // when exactly 20 rows are displayed.
        boolean hasMore = (files.getScanTime() > 20);

        owner.listAdapter.setGroups(fileList);
        owner.listAdapter.notifyDataSetChanged();
        if (owner.footerView != null) {
            owner.footerView.setVisibility(hasMore ? View.VISIBLE : View.GONE);
        }
        boolean showEmpty = (fileList == null || fileList.size() == 0);
        owner.recentEmptyView.setVisibility(showEmpty ? View.VISIBLE : View.GONE);
        owner.tagLoading = false;
    }

    /**
     * 后台加载最近文件
     * <ul>
     *  <li>1.加载应用标签与内容标签信息</li>
     *  <li>2.逐步加倍查询数量，直到取到20条记录或记录总数不足20，封装成ScanResult</li> 
     * </ul>
     */
    protected NavigationFragment.ScanResult loadRecentInBackground(Void... params) {
        Context context = owner.activity.getApplicationContext();
        AppTagManager.getInstance().load(context);
        // Fires onProgressUpdate once, after app tags load and before content tags do, so the tag
        // list can redraw while the rest is still loading.
        publishProgress();
        ContentTagManager.getInstance().load(context);
        FileListManager listManager = FileListManager.getInstance(context);
        int pageSize = 20;
        List<AppTagInfo> pageFiles;
        long scannedCount;

        // Each pass asks for a page twice the size of the last one: 20, 40, 80 and so on. The loop
        // stops once at least 20 groups come back or the group count is 20 or less. For example,
        // with a count of 35 and a first page of 12 groups, the next pass asks for 40.
        do {
            pageFiles = listManager.queryCategoryPage(null, null,
                0l, pageSize).groups;
            pageSize = pageSize * 2;
            scannedCount = listManager.getFileGroupCount();
        } while (pageFiles.size() < 20 && scannedCount > 20);

        return owner.new ScanResult(pageFiles, scannedCount);
    }

    LoadRecentTask(NavigationFragment fragment) {
        super();
        owner = fragment;
    }

    final NavigationFragment owner;

}
