/*
 * A ContentObserver that delivers its callbacks on the given Handler. Its onChange only defers to
 * the base class, so a change triggers no extra work.
 */
package com.cyvolio.fileexplorer.monitor.mediastore;

import android.database.ContentObserver;
import android.os.Handler;

public class MediaStoreObserver extends ContentObserver {
    private static final String TAG = "mediastoreobserver";

    public MediaStoreObserver(Handler handler) {
        super(handler);
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
    }
}
