/*
 * Callback for a FileEncryptor paths result in ViewLargeActivity; the current image is removed
 * only when exactly one path comes back, so null, empty or multi-path results change nothing.
 */
package com.cyvolio.fileexplorer.view;

import com.cyvolio.fileexplorer.encryption.FileEncryptor;

import java.util.List;

class SelectionResultListener implements FileEncryptor.PathsCallback {
    final ViewLargeActivity activity;

    SelectionResultListener(ViewLargeActivity activity) {
        this.activity = activity;
    }

    public void onPathsReady(List<String> list) {
        if (list != null && list.size() == 1) {
            this.activity.removeCurrentImage();
        }
    }
}
