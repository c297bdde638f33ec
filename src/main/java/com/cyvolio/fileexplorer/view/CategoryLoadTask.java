/*
 * Loads one page of files for the current category on a background thread and merges it into the
 * fragment's shared items list. A query of "more" appends the page that starts at loadOffset; any
 * other query reloads from zero. doInBackground works out the offset and page size, and
 * onPostExecute, on the UI thread, advances loadOffset and passes the files to
 * applyPendingResults.
 */
package com.cyvolio.fileexplorer.view;

import com.cyvolio.fileexplorer.filelist.FileConstants;
import android.os.AsyncTask;

import com.cyvolio.fileexplorer.model.FileCategoryHelper;
import com.cyvolio.fileexplorer.model.FileInfo;
import com.cyvolio.fileexplorer.model.FileSorter;

import java.util.ArrayList;

class CategoryLoadTask extends AsyncTask<Void, Void, FileCategoryHelper.TagListener> {
    final FileCategoryFragment fragment;
    final String query;
    final FileConstants.FileCategory category;
    final FileSorter filter;
    
    CategoryLoadTask(FileCategoryFragment fragment, String query, FileConstants.FileCategory category, FileSorter filter) {
        this.fragment = fragment;
        this.query = query;
        this.category = category;
        this.filter = filter;
    }
    
    int offset = 0;
    int pageSize = 0;

    @Override
    protected void onPreExecute() {
        fragment.modeController.setRefreshProgressVisible(fragment.navigationBar, true);
    }

    @Override
    protected FileCategoryHelper.TagListener doInBackground(Void... params) {
        // A reload fetches everything loaded so far in one query, so the list keeps its length.
        // For example, loadOffset 300 gives offset 0 and pageSize 300.
        if (!"more".equals(query) && fragment.loadOffset != 0) {
            // Reload everything that was already loaded
            pageSize = fragment.loadOffset;
            offset = 0;
        } else {
            pageSize = FileCategoryFragment.PAGE_SIZE;
            offset = fragment.loadOffset;
        }

        if (category == FileConstants.FileCategory.Picture) {
            // Round up so that the grid rows stay full
            int columns = FileCategoryFragment.GRID_COLUMNS;
            // Example: when appending with 37 items shown, total = 37 + 100 = 137 and 137 % 4 = 1,
            // so pageSize = (4 - 1) % 4 + 100 = 103 and the list ends at 140. The outer % 4 makes
            // the padding 0 when total is already a multiple of 4.
            int total = ("more".equals(query) ? fragment.items.size() : 0) + pageSize;
            pageSize = (columns - total % columns) % columns + pageSize;
        }

        FileCategoryHelper.TagListener result = fragment.categoryModel.queryFiles(category, filter, offset, pageSize);
        return result;
    }

    @Override
    protected void onPostExecute(FileCategoryHelper.TagListener result) {
        if (fragment.listView.isLoadingMore()) {
            fragment.listView.stopLoadMore();
        }
        
        if (fragment.gridView.isLoadingMore()) {
            fragment.gridView.stopLoadMore();
        }
        
        fragment.loading = false;
        ArrayList<FileInfo> files = result.files;

        if (fragment.gridMode) {
            fragment.gridView.setPullLoadEnable(result.hasMore);
        } else {
            fragment.listView.setPullLoadEnable(result.hasMore);
        }

        // This is set before the result is examined, so an empty page still moves the next request
        // past it.
        fragment.loadOffset = offset + pageSize;

        if (!"more".equals(query)) {
            fragment.items.clear();

            if (files != null && !files.isEmpty()) {
                fragment.showPrivateToast();
            }
        }

        // An empty page while hasMore is true is not shown. The next page is requested at once
        // with "more", and this repeats until files arrive or hasMore turns false.
        if ((files != null && !files.isEmpty()) || !result.hasMore) {
            fragment.resultsReady = true;
            fragment.pendingItems = (files == null) ? new ArrayList<FileInfo>() : files;
            fragment.applyPendingResults();
        } else {
            fragment.adapter.notifyDataSetChanged();
            fragment.navigateTo("more", filter);
        }
    }
}
