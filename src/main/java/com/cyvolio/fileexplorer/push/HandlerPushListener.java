/*
 * Moves channel callbacks onto the main thread by posting each message with what 1 to the
 * dispatcher's DispatchHandler, where 1 matches MSG_DISPATCH.
 */
package com.cyvolio.fileexplorer.push;

import android.os.Message;

class HandlerPushListener implements PushListener {

    final PushDispatcher dispatcher;

    HandlerPushListener(PushDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void onMessage(PushMessage message) {
        Message msg = dispatcher.dispatchHandler.obtainMessage(1, message);
        dispatcher.dispatchHandler.sendMessage(msg);

    }
}
