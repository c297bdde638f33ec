/*
 * Stand-in for the Umeng social SDK's MailShareContent (not served by a registry): a plain stand-in with the
 * members this app calls. No share service is behind it.
 */
package com.umeng.socialize.media;

public class MailShareContent {
    public MailShareContent(String content) {
    }
}
