/*
 * Starts MoreAppTagActivity from the adapter's context when clicked.
 */
package com.cyvolio.fileexplorer.controller;

import android.content.Intent;
import android.view.View;

import com.cyvolio.fileexplorer.view.MoreAppTagActivity;

class MoreTagClickListener implements View.OnClickListener {
    final AppTagAdapter host;

    MoreTagClickListener(AppTagAdapter host) {
        this.host = host;
    }

    public void onClick(View view) {
        // The activity is started with no extras.
        Intent intent = new Intent(host.context, MoreAppTagActivity.class);
        host.context.startActivity(intent);
    }
}
