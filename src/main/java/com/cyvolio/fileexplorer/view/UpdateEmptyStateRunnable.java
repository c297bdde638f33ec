/*
 * Recomputes the empty-view and progress state on the UI thread after a load or scan, and decides
 * whether the next return home should rescan.
 */
package com.cyvolio.fileexplorer.view;

import com.cyvolio.fileexplorer.model.FileCategoryHelper;

class UpdateEmptyStateRunnable implements Runnable {
	final FileCategoryFragment fragment;
	
	UpdateEmptyStateRunnable(FileCategoryFragment fragment) {
		this.fragment = fragment;
	}
	
    @Override
    public void run() {
        // On the home page there is nothing to compare, so the rescan request is dropped.
        if (fragment.state == FileCategoryFragment.PageState.Home) {
            fragment.pendingRefresh = false;
            fragment.modeController.setEmptyViewVisible(fragment.rootView, false);
        } else {
            fragment.modeController.setRefreshProgressVisible(fragment.navigationBar, false);

            FileCategoryHelper.CategorySummary count =
                    fragment.categoryModel.getSummary(fragment.categoryModel.getCurrentCategory());
            // A missing summary, or a shown count that differs from the summary count, marks the
            // data as stale. Example: 200 items shown while the summary says 230 sets
            // pendingRefresh.
            if (count == null || fragment.items.size() != count.count) {
                fragment.pendingRefresh = true;
            }
            if (fragment.state == FileCategoryFragment.PageState.Favorite) {
                fragment.modeController.setEmptyViewVisible(
                        fragment.rootView, fragment.favoritePanel.getFavoriteCount() == 0);
            } else {
                fragment.modeController.setEmptyViewVisible(fragment.rootView, fragment.items.size() == 0);
            }
        }

        // Resetting this stops finishSelection from calling hideKeyboard until onCreateView runs
        // again.
        fragment.viewReady = false;
    }
}
