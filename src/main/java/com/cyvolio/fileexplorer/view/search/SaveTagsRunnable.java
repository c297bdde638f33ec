package com.cyvolio.fileexplorer.view.search;

import com.cyvolio.fileexplorer.filelist.FileListManager;
import com.cyvolio.fileexplorer.model.FileInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs off the main thread after files of the results were deleted: drops them from the index,
 * then searches the current text again without the cache.
 */
class SaveTagsRunnable implements Runnable {
    final SearchResultFragment fragment;
    final ArrayList<FileInfo> items;

    SaveTagsRunnable(SearchResultFragment fragment, ArrayList<FileInfo> items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public void run() {
        if (items != null) {
            List<String> paths = new ArrayList<String>();
            for (FileInfo fileInfo : items) {
                paths.add(fileInfo.path);
            }
            FileListManager.getInstance(fragment.activity).deleteFilesByPaths(paths);
        }
        searchAgain(fragment);
    }

    static void searchAgain(final SearchResultFragment fragment) {
        fragment.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SearchResultManager.getInstance().search(fragment.searchText, 1L, true,
                        fragment.fileAppTag, SearchUtils.putTypeExtra(fragment.searchType), fragment.activity);
            }
        });
    }
}
