/*
 * Notification text parsed from a push message's content, mapped from the pushTitle and
 * pushContent JSON keys. Handlers skip the message when title is empty and show an empty body when
 * content is.
 */
package com.cyvolio.fileexplorer.push.xiaomi;

import com.michael.corelib.data.json.annotation.JsonField;

public class PushNotification {

    /** 通知栏标题 */
    @JsonField(name = "pushTitle")
    public String title;

    /** 通知栏内容 */
    @JsonField(name = "pushContent")
    public String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
