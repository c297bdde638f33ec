/*
 * Runnable that asks FileUtils to refresh the media store, using the activity held by the given
 * EncryptTask as its context.
 */
package com.cyvolio.fileexplorer.encryption;

import android.content.Context;

import com.cyvolio.fileexplorer.model.FileUtils;

class EncryptResultRunnable implements Runnable {
        final EncryptTask task;

        EncryptResultRunnable(EncryptTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            FileUtils.refreshMediaStore((Context) task.activity);
        }
    }
