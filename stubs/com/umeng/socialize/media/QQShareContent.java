/*
 * Stand-in for the Umeng social SDK's QQShareContent (not served by a registry): a plain stand-in with the
 * members this app calls. No share service is behind it.
 */
package com.umeng.socialize.media;

public class QQShareContent {
    public QQShareContent(UMVideo content) {
    }
}
