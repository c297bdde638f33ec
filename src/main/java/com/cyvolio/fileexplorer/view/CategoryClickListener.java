/*
 * Forwards every click on the view it is attached to CategoryListView.handleClick, ignoring which
 * view was clicked.
 */
package com.cyvolio.fileexplorer.view;

import android.view.View;

class CategoryClickListener implements View.OnClickListener {
    final CategoryListView categoryView;

    CategoryClickListener(CategoryListView categoryView) {
        this.categoryView = categoryView;
    }

    public void onClick(View v) {
        this.categoryView.handleClick();
    }
}
