/*
 * Stand-in for the Umeng social SDK's UMWXHandler (not served by a registry): a plain stand-in with the
 * members this app calls. No share service is behind it.
 */
package com.umeng.socialize.weixin.controller;

import android.app.Activity;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {
    public UMWXHandler(Activity activity, String appId, String appSecret) {
    }

    public void setToCircle(boolean toCircle) {
    }
}
