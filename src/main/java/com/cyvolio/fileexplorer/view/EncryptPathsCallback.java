/*
 * Takes the paths that FileEncryptor reports and stores them in the activity's result intent under
 * extra_encrypt_paths, then returns RESULT_OK and closes the activity.
 */
package com.cyvolio.fileexplorer.view;

import android.app.Activity;

import com.cyvolio.fileexplorer.encryption.FileEncryptor;

import java.util.ArrayList;
import java.util.List;

class EncryptPathsCallback implements FileEncryptor.PathsCallback {
    final For3rdCallActivity activity;

    EncryptPathsCallback(For3rdCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPathsReady(List<String> paths) {
        // The cast requires the list to be an ArrayList; any other List type throws
        // ClassCastException here.
        activity.resultIntent.putStringArrayListExtra("extra_encrypt_paths",
                (ArrayList<String>) paths);
        activity.setResult(Activity.RESULT_OK, activity.resultIntent);
        activity.finish();
    }
}
