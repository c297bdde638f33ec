/*
 * Base for scene handlers. The constructor captures the dispatcher singleton and the scene
 * ordinal; register and unregister add or remove this handler under that scene, and handle is then
 * invoked on the main thread.
 */
package com.cyvolio.fileexplorer.push;

import android.content.Context;

public abstract class PushHandler {

    private int scene;

    private PushDispatcher dispatcher;

    public PushHandler(int scene) {
        dispatcher = PushDispatcher.getInstance();
        this.scene = scene;
    }

    public void register(){
        dispatcher.register(scene, this);
    }

    public void unregister(){
        dispatcher.unregister(scene);
    }

    public abstract void handle(Context context, PushMessage message);
}
