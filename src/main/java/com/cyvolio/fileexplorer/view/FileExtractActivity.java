/*
 * Handles an external view request by resolving a file path from the intent's data uri or, failing
 * that, its EXTRA_STREAM uri. When the file exists, the path is stored in the ArchiveHelper
 * singleton and FileViewActivity is opened with select_volume and internal_forward set. There is
 * no layout, and the activity always finishes after handling the intent.
 */
package com.cyvolio.fileexplorer.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.cyvolio.fileexplorer.BaseActivity;
import com.cyvolio.fileexplorer.model.ArchiveHelper;
import com.cyvolio.fileexplorer.stats.Analytics;
import com.cyvolio.fileexplorer.stats.event.ExternalcallPageEvent;
import com.cyvolio.fileexplorer.storage.UriUtils;

import java.io.File;

public class FileExtractActivity extends BaseActivity {

	@Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // An intent with no action is finished at once, with nothing reported.
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            finish();
            return;
        }
        String action = intent.getAction();
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = intent.getData();
            if (uri == null) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    uri = (Uri) bundle.getParcelable(Intent.EXTRA_STREAM);
                }
            }
            if (uri != null) {
                String filePath = UriUtils.getPathFromUri(this, uri);
                if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
                	ArchiveHelper archiver = ArchiveHelper.getInstance();
                	
                	// 存储初始路径
                	archiver.setPath(filePath);
                	
                    // 跳转到文件浏览界面
                    Intent newIntent = new Intent(this, FileViewActivity.class);
                    // 显示存储空间列表选择布局.
                    newIntent.putExtra("select_volume", true);
                    newIntent.putExtra("internal_forward", true);
                    startActivity(newIntent);
                }
            }
			// Reported for every view intent, even when no uri resolves or the file does not
			// exist.
			Analytics.report(new ExternalcallPageEvent("extract"));
        }
        finish();
    }

}
