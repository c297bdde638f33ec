/*
 * Dialog button handler that dismisses the dialog and opens SetLockEmailActivity with request code
 * 103. The private folder activity then receives the outcome in onActivityResult under that code.
 */
package com.cyvolio.fileexplorer.view;

import android.content.DialogInterface;
import android.content.Intent;

class StartSetEmailListener implements DialogInterface.OnClickListener {
    final PrivateFolderActivity activity;

    StartSetEmailListener(PrivateFolderActivity privateFolderActivity) {
        this.activity = privateFolderActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface param, int param2) {
        param.dismiss();
        Intent intent = new Intent(this.activity, SetLockEmailActivity.class);
        this.activity.startActivityForResult(intent, 103);
    }
}
