/*
 * Runnable that holds a context and a string resource id and shows them as a long toast when run,
 * so a message can be posted to the UI thread.
 */
package com.cyvolio.fileexplorer.view;

import android.content.Context;
import android.widget.Toast;

class ShowToastRunnable implements Runnable {
    final SimpleLockPatternActivity activity;
    final Context context;
    final int messageId;

    ShowToastRunnable(SimpleLockPatternActivity simpleLockPatternActivity, Context context, int i) {
        this.activity = simpleLockPatternActivity;
        this.context = context;
        this.messageId = i;
    }

    @Override // java.lang.Runnable
    public void run() {
        Toast.makeText(this.context, this.messageId, 1).show();
    }
}
