/*
 * Lets another app start lock-pattern work through the lockpattern action. A canceled result is
 * set up front. If a lock pattern already exists and action_3rd asks to encrypt, the given paths
 * are encrypted directly. Otherwise app_id, action_3rd and the path list are handed to
 * SimpleLockPatternActivity and this activity closes.
 */
package com.cyvolio.fileexplorer.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cyvolio.fileexplorer.encryption.FileEncryptor;
import com.cyvolio.fileexplorer.encryption.LockPasswordUtils;
import com.cyvolio.fileexplorer.stats.Analytics;
import com.cyvolio.fileexplorer.stats.event.ClickSecretSetEvent;

import java.util.ArrayList;

/**
 * Entry point for other apps using the action com.cyvolio.fileexplorer.lockpattern. Any other
 * action closes at once.
 */
public class For3rdCallActivity extends Activity{

    Intent resultIntent ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An empty View serves as the content, since this screen only dispatches work.
        setContentView(new View(this));

        resultIntent = new Intent();
        // Set before any branch, so a caller waiting for a result gets RESULT_CANCELED unless a
        // later setResult replaces it.
        setResult(RESULT_CANCELED, resultIntent);

        Intent intent = getIntent();
        String action = intent.getAction();
        if("com.cyvolio.fileexplorer.lockpattern".equals(action)){

            if(LockPasswordUtils.hasLockPattern(this)
                    && "action_encrypt".equals(intent.getStringExtra("action_3rd"))){
                Analytics.report(new ClickSecretSetEvent("shoulei"));

                ArrayList<String> paths = intent.getStringArrayListExtra("extra_encrypt_paths");

                // A null or empty path list finishes with the canceled result. Otherwise
                // encryption starts with this activity as the context and an EncryptPathsCallback
                // bound to it.
                if(paths != null && paths.size() > 0){
                    FileEncryptor.encryptWithGesture(
                            0,
                            For3rdCallActivity.this,
                            FileEncryptor.toFileEntries(paths),
                            null,
                            null,
                            new EncryptPathsCallback(this));
                }else {
                    finish();
                }
            }else{
                // Reached when no pattern is set yet or the request is not action_encrypt. The
                // three extras are copied unchanged.
                Intent simpleIntent = new Intent(this,SimpleLockPatternActivity.class);
                simpleIntent.putExtra("app_id",getIntent().getStringExtra("app_id"));
                simpleIntent.putExtra("action_3rd",getIntent().getStringExtra("action_3rd"));
                simpleIntent.putStringArrayListExtra("extra_encrypt_paths",getIntent().getStringArrayListExtra("extra_encrypt_paths"));
                startActivity(simpleIntent);
                finish();
            }
        } else {
            finish();
        }
    }
}
