/*
 * Dialog button handler that only closes the dialog, whichever button was pressed.
 */
package com.cyvolio.fileexplorer.encryption;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }
