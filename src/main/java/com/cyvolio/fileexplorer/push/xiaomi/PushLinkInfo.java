/*
 * Link payload carried in a push message's extra field. VideoPushHandler opens url in the
 * full-screen player only when url and gcid are both non-empty, and uses title as the shown name.
 */
package com.cyvolio.fileexplorer.push.xiaomi;

import com.michael.corelib.data.json.annotation.JsonField;

public class PushLinkInfo {

    @JsonField(name = "url") public String url;

    @JsonField(name = "title") public String title;

    @JsonField(name = "gcid") public String gcid;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getGcid() {
        return gcid;
    }

    public void setGcid(String gcid) {
        this.gcid = gcid;
    }
}
