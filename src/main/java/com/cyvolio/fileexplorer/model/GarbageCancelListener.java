/*
 * Forwards cancellation of a CancellationSignal to the given provider's handler as an empty
 * message with what code 0.
 */
package com.cyvolio.fileexplorer.model;

import android.os.CancellationSignal;

class GarbageCancelListener implements CancellationSignal.OnCancelListener {
    final AppGarbageInfoProvider provider;

    GarbageCancelListener(AppGarbageInfoProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onCancel() {
        provider.handler.sendEmptyMessage(0);
    }
}
