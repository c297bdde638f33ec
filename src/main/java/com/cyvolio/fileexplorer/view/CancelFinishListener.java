/*
 * Cancel listener for a private-folder dialog. Cancelling dismisses the dialog and then finishes
 * the whole activity, so backing out of the dialog also leaves the screen.
 */
package com.cyvolio.fileexplorer.view;

import android.content.DialogInterface;

class CancelFinishListener implements android.content.DialogInterface.OnCancelListener {

    CancelFinishListener(PrivateFolderActivity activity) {
        super();
        this.activity = activity;
    }

    final PrivateFolderActivity activity;

    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
        activity.finish();
    }

}
