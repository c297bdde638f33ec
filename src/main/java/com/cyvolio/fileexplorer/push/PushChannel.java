/*
 * Transport abstraction that PushDispatcher starts and stops, and to which it hands a listener for
 * incoming messages.
 */
package com.cyvolio.fileexplorer.push;

public interface PushChannel {
    void start();
    void stop();
    void setListener(PushListener stateListener);
}
