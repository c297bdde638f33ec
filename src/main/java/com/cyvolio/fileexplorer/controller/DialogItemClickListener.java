/*
 * Item click handler for dialog lists with a plain item listener. It reports the clicked position,
 * then dismisses the dialog unless the list is single choice, where the dialog stays open for a
 * button to close it.
 */
package com.cyvolio.fileexplorer.controller;

import android.view.View;
import android.widget.AdapterView;

import com.cyvolio.fileexplorer.controller.DialogController.DialogParams;

class DialogItemClickListener implements AdapterView.OnItemClickListener {
    final DialogParams params;

    final DialogController controller;

    DialogItemClickListener(DialogParams params, DialogController controller) {
        this.params = params;
        this.controller = controller;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        params.itemClickListener.onClick(controller.dialog, position);
        if (!params.isSingleChoice) {
            controller.dialog.dismiss();
        }
    }
}
