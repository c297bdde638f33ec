/*
 * Callback from FileEncryptor that passes the result path to the hub's listener as onEncrypted, if
 * a listener is set.
 */
package com.cyvolio.fileexplorer.video;

import com.cyvolio.fileexplorer.encryption.FileEncryptor;

import java.util.List;

class MoveResultListener implements FileEncryptor.PathsCallback {
    private final VideoInteractionHub hub;

    MoveResultListener(VideoInteractionHub videoInteractionHub) {
        this.hub = videoInteractionHub;
    }

    @Override
    public void onPathsReady(List<String> paths) {
        // A null list sends nothing, and so does any size other than one; for example, two paths
        // also send nothing.
        if (paths != null && paths.size() == 1) {
            if (this.hub.listener != null) {
                this.hub.listener.onEncrypted(paths.get(0));
            }
        }
    }
}
