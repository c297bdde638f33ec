/*
 * When the header icon is clicked, opens the group's app tag page or group page through the header
 * controller.
 */
package com.cyvolio.fileexplorer.controller;

import android.view.View;

import com.cyvolio.fileexplorer.filelist.AppTagInfo;

class GroupClickListener implements View.OnClickListener {
    final AppTagInfo group;
    final GroupHeaderController parent;

    GroupClickListener(GroupHeaderController parent, AppTagInfo group) {
        this.parent = parent;
        this.group = group;
    }

    public void onClick(View v) {
        parent.openAppTag(group);
    }
}
