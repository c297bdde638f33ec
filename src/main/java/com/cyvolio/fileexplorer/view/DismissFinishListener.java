/*
 * Dialog button listener that, for any button pressed, dismisses the dialog and then finishes the
 * private-folder activity. The which argument is ignored.
 */
package com.cyvolio.fileexplorer.view;

import android.content.DialogInterface;

class DismissFinishListener implements android.content.DialogInterface.OnClickListener {

    DismissFinishListener(PrivateFolderActivity activity) {
        super();
        this.activity = activity;
    }

    final PrivateFolderActivity activity;

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }

}
