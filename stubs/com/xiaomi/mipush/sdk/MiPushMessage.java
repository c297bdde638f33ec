/*
 * Stand-in for the MiPush SDK's MiPushMessage (not served by a registry): a pass-through message.
 */
package com.xiaomi.mipush.sdk;

public class MiPushMessage {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
