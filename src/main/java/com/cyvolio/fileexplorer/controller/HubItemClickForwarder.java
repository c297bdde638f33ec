/*
 * Forwards every item click, with its arguments unchanged, to the hub's onItemClick, so a list
 * view can register the hub's handling as its click listener.
 */
package com.cyvolio.fileexplorer.controller;

import android.view.View;
import android.widget.AdapterView;

class HubItemClickForwarder implements AdapterView.OnItemClickListener {
    final FileViewInteractionHub hub;

    HubItemClickForwarder(FileViewInteractionHub hub) {
        this.hub = hub;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        this.hub.onItemClick(parent, view, position, id);
    }
}
