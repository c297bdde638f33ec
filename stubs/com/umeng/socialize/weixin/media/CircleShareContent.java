/*
 * Stand-in for the Umeng social SDK's CircleShareContent (not served by a registry): a plain stand-in with the
 * members this app calls. No share service is behind it.
 */
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.UMVideo;

public class CircleShareContent {
    public CircleShareContent(UMVideo content) {
    }
}
