/*
 * Routes incoming push messages to per-scene handlers on the main thread. The channel hands each
 * message to HandlerPushListener, which posts it to dispatchHandler. handleMessage then calls the
 * handler registered under the message's type. Registering a handler starts the channel, and
 * removing the last one stops it. The handler map is shared between callers and the main thread
 * without locking.
 */
package com.cyvolio.fileexplorer.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cyvolio.fileexplorer.FileExplorerApplication;
import com.cyvolio.fileexplorer.push.xiaomi.XiaomiPushManager;

import java.util.HashMap;

public class PushDispatcher {

    private static volatile PushDispatcher instance;

    private static final int MSG_DISPATCH = 0X01;

    private static final String TAG = PushDispatcher.class.getSimpleName();

    /**
     * Holds at most one handler per scene ordinal; registering the same scene again replaces the
     * earlier handler.
     */
    private HashMap<Integer, PushHandler> handlers = new HashMap<>();
    private PushChannel channel;

    //主线程分发
    DispatchHandler dispatchHandler = new DispatchHandler(FileExplorerApplication.getInstance().getApplicationContext(),
                        FileExplorerApplication.getInstance().getMainLooper());

    public static PushDispatcher getInstance(){
        if(instance == null){
            synchronized (PushDispatcher.class){
                if(instance == null){
                    instance = new PushDispatcher();
                }
            }
        }
        return instance;
    }

    public void register(int scene, PushHandler handler){
        handlers.put(scene, handler);
        // start is called on every register; the channel's started flag turns repeat calls into
        // no-ops.
        channel.start();
    }

    public void unregister(int scene){
        handlers.remove(scene);
        if(handlers.size() == 0){
            channel.stop();
        }
    }

    public PushDispatcher(){
        // The channel and its listener must be set before PushBootstrap.init, because each
        // handler's register calls channel.start on this object.
        channel = XiaomiPushManager.getInstance();
        channel.setListener(new HandlerPushListener(this));
        // The handlers that PushBootstrap builds ask getInstance() for this dispatcher.
        instance = this;
        PushBootstrap.init();
    }

    private void dispatch(Context context, PushMessage message){
        // Reached from the default branch. It hands the message to the DEFAULT-scene handler, or
        // to a do-nothing handler when none is registered.
        PushHandler handler = handlers.get(PushBootstrap.PushScene.DEFAULT.ordinal());
        if(handler == null){
            handler = new EmptyPushHandler(this, PushBootstrap.PushScene.DEFAULT.ordinal());
        }

        handler.handle(context, message);

    }

    public class DispatchHandler extends Handler {

        private Context context;

        public DispatchHandler(Context context, Looper looper) {
            super(looper);
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_DISPATCH:
                    PushMessage pushMessage = (PushMessage)msg.obj;
                    if(pushMessage != null){
                        // The message type is the scene ordinal, and a type with no registered
                        // handler is ignored.
                        int scene = pushMessage.getType();
                        PushHandler handler = handlers.get(scene);
                        if(handler != null){
                            handler.handle(context, pushMessage);
                        }
                        break;
                    }
                default:
                    PushMessage pushMsg = (PushMessage)msg.obj;
                    dispatch(context, pushMsg);
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
