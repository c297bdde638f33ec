/*
 * Finishes the hosting activity when the toolbar's home control is tapped.
 */
package com.cyvolio.fileexplorer.view;

import android.view.View;

class HomeClickListener implements View.OnClickListener {

    final FileCategoryFragment fragment;
    
    HomeClickListener(FileCategoryFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(View v) {
        // A null activity means the fragment has not reached onCreate, and the click is ignored.
        if (fragment.activity != null) {
            fragment.activity.finish();
        }
    }
}
