/*
 * Handler that maps message codes to navigation fragment calls. MESG_CONTENT calls
 * startScan(false), MESG_CLASSIFY calls refreshTags, and any other code is dropped.
 */
package com.cyvolio.fileexplorer.view;

import android.os.Handler;
import android.os.Message;

/**
 * NavigationFragment的消息处理器.
 * 
 * 根据消息类型结束媒体扫描状态或开始后台加载.
 *
 */
class ViewMessageHandler extends Handler {

    /**
     * 消息分发回调方法.
     */
    @Override
    public void dispatchMessage(Message msg) {
        // This overrides dispatchMessage, so Runnable callbacks posted to this handler and
        // handleMessage are both bypassed; only msg.what is read.
        switch (msg.what) {
        case MESG_CONTENT:
            owner.startScan(false);
            break;

        case MESG_CLASSIFY:
            owner.refreshTags();
            break;

        }
    }

    ViewMessageHandler(NavigationFragment fragment) {
        super();
        owner = fragment;
    }

    /** 开始后台加载的消息标识 */
    protected static final int MESG_CLASSIFY = 2;

    /** 结束媒体扫描状态的消息标识 */
    protected static final int MESG_CONTENT = 1;

    private final NavigationFragment owner;
    
}
