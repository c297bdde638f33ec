/*
 * Runnable wrapper that lets the private-folder adapter's notifyDataSetChanged call be posted and
 * run later.
 */
package com.cyvolio.fileexplorer.view;

class NotifyDataRunnable implements Runnable {

    NotifyDataRunnable(PrivateFolderActivity activity) {
        super();
        this.activity = activity;
    }

    final PrivateFolderActivity activity;

    public void run() {
        activity.adapter.notifyDataSetChanged();
    }

}
