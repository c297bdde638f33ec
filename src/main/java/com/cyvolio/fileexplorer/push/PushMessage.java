/*
 * Envelope parsed from a pass-through payload. type picks the handler scene by ordinal, while
 * content and extra are JSON strings that the handlers parse again.
 */
package com.cyvolio.fileexplorer.push;

import com.michael.corelib.data.json.annotation.JsonField;

public class PushMessage {

    /** 推送消息类型 */
    @JsonField(name = "type") public int type;

    /** 推送消息内容 */
    @JsonField(name = "content") public String content;

    /**
     * VideoPushHandler parses this as PushLinkInfo JSON.
     */
    @JsonField(name = "extra") public String extra;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
