/*
 * Passes each item click straight to the hub's onItemClick with the same parent, view, position
 * and id; it keeps no state of its own.
 */
package com.cyvolio.fileexplorer.controller;

import android.view.View;
import android.widget.AdapterView;

class HubItemClickListener implements AdapterView.OnItemClickListener {
    final FileViewInteractionHub hub;

    HubItemClickListener(FileViewInteractionHub hub) {
        this.hub = hub;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        hub.onItemClick(parent, view, position, id);
    }
}
