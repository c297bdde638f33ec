/*
 * Watches the storage mount and removal broadcasts and, for the four media actions the fragment
 * registers, posts a RefreshRunnable for the fragment onto its UI thread.
 */
package com.cyvolio.fileexplorer.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyvolio.fileexplorer.storage.Logger2;

class MediaStateReceiver extends BroadcastReceiver
{
    final FileExplorerFragment fragment;

    MediaStateReceiver(FileExplorerFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        Logger2.debug("FileViewFragment", "received broadcast:" + intent.toString());
        // Any other action is ignored, which guards against broadcasts beyond the fragment's
        // filter.
        if (action.equals(Intent.ACTION_MEDIA_MOUNTED)
                || action.equals(Intent.ACTION_MEDIA_BAD_REMOVAL)
                || action.equals(Intent.ACTION_MEDIA_UNMOUNTED)
                || action.equals(Intent.ACTION_MEDIA_REMOVED))
        {
            fragment.runOnUiThread(new RefreshRunnable(this, context));
        }
    }

}
