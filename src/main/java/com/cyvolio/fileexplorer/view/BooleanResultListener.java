/*
 * Callback for a FileEncryptor operation in ViewLargeActivity: on success the current image is
 * removed from the viewer, and on failure nothing changes.
 */
package com.cyvolio.fileexplorer.view;

import com.cyvolio.fileexplorer.encryption.FileEncryptor;

class BooleanResultListener implements FileEncryptor.BooleanCallback {
    final ViewLargeActivity activity;

    BooleanResultListener(ViewLargeActivity activity) {
        this.activity = activity;
    }

    public void onResult(boolean success) {
        if (success) {
            this.activity.removeCurrentImage();
        }
    }
}
