/*
 * Handles the list's load-more request. It starts an appending favorites load unless one is
 * already running, in which case it only stops the list's load-more indicator.
 */
package com.cyvolio.fileexplorer.controller;

import com.cyvolio.fileexplorer.view.CategoryListView;

class RefreshListener implements CategoryListView.OnLoadMoreListener {
	final FavoriteListController controller;

	RefreshListener(FavoriteListController controller) {
		this.controller = controller;
	}

	@Override
	public void onLoadMore() {
		if (!this.controller.loading) {
			this.controller.loadFavorites(true);
		} else {
			this.controller.listView.stopLoadMore();
		}
	}
}
