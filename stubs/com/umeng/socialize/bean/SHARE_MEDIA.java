/*
 * Stand-in for the Umeng social SDK's SHARE_MEDIA (not served by a registry): a plain stand-in with the
 * members this app calls. No share service is behind it.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SMS, EMAIL
}
