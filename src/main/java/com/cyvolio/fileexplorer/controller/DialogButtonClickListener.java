/*
 * Click handler shared by the three dialog buttons: it sends a copy of the clicked button's stored
 * message, if there is one, then always asks the controller's handler to dismiss the dialog.
 */
package com.cyvolio.fileexplorer.controller;

import android.os.Message;
import android.view.View;

class DialogButtonClickListener implements View.OnClickListener {
    
    final  DialogController controller;
    
    DialogButtonClickListener(DialogController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        Message m = null;
        if (v == controller.positiveButton 
                && controller.positiveMessage != null) {
            // A copy is sent so the stored message stays available for every later click.
            m = Message.obtain(controller.positiveMessage);
        } else if (v == controller.negativeButton 
                && controller.negativeMessage != null) {
            m = Message.obtain(controller.negativeMessage);
        } else if (v == controller.neutralButton 
                && controller.neutralMessage != null) {
            m = Message.obtain(controller.neutralMessage);
        }
        if (m != null) {
            m.sendToTarget();
        }

        // A what of 1 is the handler's dismiss code; the dialog is dismissed even when the button
        // has no message.
        controller.handler.obtainMessage(1,
                controller.dialog).sendToTarget();
    }
}
