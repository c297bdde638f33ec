/*
 * Handler whose handle does nothing. PushDispatcher.dispatch creates one when no DEFAULT-scene
 * handler is registered, so the message is simply dropped.
 */
package com.cyvolio.fileexplorer.push;

import android.content.Context;

class EmptyPushHandler extends PushHandler{

    final PushDispatcher dispatcher;
    EmptyPushHandler(PushDispatcher dispatcher, int scene) {
        super(scene);
        this.dispatcher = dispatcher;
    }

    @Override
    public void handle(Context context, PushMessage message) {
        return;
    }
}
