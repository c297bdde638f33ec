package com.cyvolio.fileexplorer.view.search;

import com.cyvolio.fileexplorer.filelist.FileListManager;

/**
 * Runs off the main thread after a file of the results was renamed: moves its index entry to the
 * new path, then searches the current text again without the cache.
 */
class SaveKeywordRunnable implements Runnable {
    final SearchResultFragment fragment;
    final String oldPath;
    final String newPath;

    SaveKeywordRunnable(SearchResultFragment fragment, String oldPath, String newPath) {
        this.fragment = fragment;
        this.oldPath = oldPath;
        this.newPath = newPath;
    }

    @Override
    public void run() {
        FileListManager.getInstance(fragment.activity).updateFilePath(oldPath, newPath);
        SaveTagsRunnable.searchAgain(fragment);
    }
}
