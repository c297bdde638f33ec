/*
 * Restores the archive path saved before the failed attempt, then restarts decompression of the
 * same archive using the newly entered password.
 */
package com.cyvolio.fileexplorer.model;

class PasswordRetryRunnable implements Runnable {
    final PasswordInputCallback callback;
    final String password;

    PasswordRetryRunnable(PasswordInputCallback callback, String password) {
        this.callback = callback;
        this.password = password;
    }

    @Override
    public void run() {
        ArchiveHelper.getInstance().setPath(callback.path);
        callback.task.operation.startDecompress(callback.task.archivePath, this.password);
    }
}
