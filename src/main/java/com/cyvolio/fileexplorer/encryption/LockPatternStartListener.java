/*
 * Positive-button handler for the set-password dialog: it closes the dialog first, then opens the
 * lock pattern screen from the activity given at construction, which must still be able to start
 * another activity.
 */
package com.cyvolio.fileexplorer.encryption;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.cyvolio.fileexplorer.view.SimpleLockPatternActivity;

final class LockPatternStartListener implements DialogInterface.OnClickListener {
        final Activity activity;

        LockPatternStartListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            Intent intent = new Intent(activity, SimpleLockPatternActivity.class);
            activity.startActivity(intent);
        }
    }
