/*
 * Stand-in for the Umeng social SDK's UMVideo (not served by a registry): a plain stand-in with the
 * members this app calls. No share service is behind it.
 */
package com.umeng.socialize.media;

public class UMVideo {
    private final String url;
    private String targetUrl;
    private String thumb;
    private String title;

    public UMVideo(String url) {
        this.url = url;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
