/*
 * Click listener that ends FindLockPasswordActivity by calling finish, whatever view was clicked.
 */
package com.cyvolio.fileexplorer.view;

import android.view.View;

class FindPasswordCloseListener implements View.OnClickListener {
    final FindLockPasswordActivity activity;

    FindPasswordCloseListener(FindLockPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
