/*
 * Callback through which a push channel passes each parsed message to its consumer.
 */
package com.cyvolio.fileexplorer.push;

public interface PushListener {
    void onMessage(PushMessage message);
}
