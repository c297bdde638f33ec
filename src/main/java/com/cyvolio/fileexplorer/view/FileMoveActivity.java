/*
 * Takes one file from another app through a VIEW or SEND intent, resolves it to a local path,
 * places it in the shared clipboard holder and opens the file browser so the user can pick a
 * destination. The activity has no layout and finishes inside onCreate on every path, whether or
 * not it forwarded. The clipboard holder is the only state passed on to the next screen.
 */
package com.cyvolio.fileexplorer.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.cyvolio.fileexplorer.BaseActivity;
import com.cyvolio.fileexplorer.model.ClipboardHolder;
import com.cyvolio.fileexplorer.model.FileInfo;
import com.cyvolio.fileexplorer.model.FileUtils;
import com.cyvolio.fileexplorer.stats.Analytics;
import com.cyvolio.fileexplorer.stats.event.ExternalcallPageEvent;
import com.cyvolio.fileexplorer.storage.UriUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 文件“移动到”入口：外部应用传入选中的文件，计算出选中文件的路径，启动 FileViewActivity 选择目录后，
 * 完成移动功能
 */
public class FileMoveActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing intent or an empty action leaves nothing to handle, so the activity closes
        // without reporting any event.
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            finish();
            return;
        }

        String action = intent.getAction();
        if (Intent.ACTION_VIEW.equals(action) || Intent.ACTION_SEND.equals(action)) {
            ArrayList<FileInfo> files = new ArrayList<FileInfo>();
            // The data URI is tried first. SEND intents usually carry the file in EXTRA_STREAM
            // instead, so that extra is the fallback.
            Uri uri = intent.getData();
            if (uri == null) {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    uri = extras.getParcelable(Intent.EXTRA_STREAM);
                }
            }
            if (uri != null) {
                String uriPath = UriUtils.getPathFromUri(this, uri);
                // Only a resolvable path to an existing file is forwarded. Otherwise nothing goes
                // on the clipboard and no browser opens, but the event below is still reported.
                if (!TextUtils.isEmpty(uriPath) && new File(uriPath).exists()) {
                    files.add(FileUtils.getFileInfo(uriPath));
                    ClipboardHolder.getInstance().setFiles(files, true);

                    Intent forwardIntent = new Intent(this, FileViewActivity.class);
                    // Requests the volume picker first. It appears only when more than one storage
                    // device exists.
                    forwardIntent.putExtra(FileViewActivity.EXTRA_SELECT_VOLUME, true);
                    forwardIntent.putExtra("internal_forward", true);

                    startActivity(forwardIntent);
                }
            }
            Analytics.report(new ExternalcallPageEvent("move"));
        }
        finish();
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }
}
