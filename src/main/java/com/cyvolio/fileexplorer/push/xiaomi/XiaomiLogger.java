/*
 * Adapter that sends the MiPush SDK's log output to Logger2 under XiaomiPushManager's tag; setTag
 * is ignored, so every line carries that tag.
 */
package com.cyvolio.fileexplorer.push.xiaomi;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.cyvolio.fileexplorer.storage.Logger2;

class XiaomiLogger implements LoggerInterface {

    final XiaomiPushManager manager;

    XiaomiLogger(XiaomiPushManager manager) {
        this.manager = manager;
    }

    @Override
    public void setTag(String tag) {

    }

    @Override
    public void log(String content, Throwable t) {
        // The throwable is appended through its toString, so only its class and message are
        // logged, without a stack trace.
        Logger2.log(XiaomiPushManager.TAG, content +t);
    }

    @Override
    public void log(String content) {
        Logger2.log(XiaomiPushManager.TAG, content);
    }
}
