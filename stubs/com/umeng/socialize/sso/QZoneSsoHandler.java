/*
 * Stand-in for the Umeng social SDK's QZoneSsoHandler (not served by a registry): a plain stand-in with the
 * members this app calls. No share service is behind it.
 */
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler extends UMSsoHandler {
    public QZoneSsoHandler(Activity activity, String appId, String appKey) {
    }
}
