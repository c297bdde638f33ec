/*
 * Toolbar home-button handler for VolumeFragment that forwards the click to the host activity's
 * back handling.
 */
package com.cyvolio.fileexplorer.view;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final VolumeFragment fragment;

    BackClickListener(VolumeFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        // The field is null until onAttach sets it; then the click does nothing.
        if (this.fragment.activity != null) {
            this.fragment.activity.onBackPressed();
        }
    }
}
