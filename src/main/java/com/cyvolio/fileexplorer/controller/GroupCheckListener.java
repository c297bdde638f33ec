/*
 * Click handler for a group header checkbox: in selection mode it checks or unchecks all of the
 * group's item ids together, and outside selection mode it hides the clicked view.
 */
package com.cyvolio.fileexplorer.controller;

import android.view.View;

import java.util.HashSet;

class GroupCheckListener implements View.OnClickListener {
    /**
     * Whether every id was checked when the row was built; if so, a click unchecks them all, and
     * otherwise it checks them all.
     */
    final boolean selectAll;
    final HashSet ids;
    final GroupHeaderController parent;

    GroupCheckListener(GroupHeaderController parent, boolean selectAll, HashSet ids) {
        this.parent = parent;
        this.selectAll = selectAll;
        this.ids = ids;
    }

    public void onClick(View v) {
        if (parent.adapter.isSelectionMode()) {
            if (selectAll) {
                parent.adapter.removeCheckedIds(ids);
            } else {
                parent.adapter.setCheckedIds(ids);
            }
        } else {
            v.setVisibility(View.GONE);
        }
    }
}
