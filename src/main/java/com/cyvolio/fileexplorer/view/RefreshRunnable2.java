/*
 * Refreshes the fragment's view after resume. The fragment posts it with a delay, and onPause
 * removes it if it has not run yet.
 */
package com.cyvolio.fileexplorer.view;

import com.cyvolio.fileexplorer.filelist.FileConstants;
import com.cyvolio.fileexplorer.model.FileCategoryHelper;

class RefreshRunnable2 implements Runnable {
    final FileCategoryFragment fragment;
    
    RefreshRunnable2(FileCategoryFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void run() {
        // modeController is only set once the view exists, so it is checked first.
        if (null != fragment.modeController) {
            fragment.modeController.refreshList();
        }
        
        // The favourites panel loads separately from the category pages, so it needs its own
        // reload.
        if (fragment.categoryModel.getCurrentCategory() == FileConstants.FileCategory.Favorite) {
            fragment.favoritePanel.loadFavorites(false);
        }
    }
}
