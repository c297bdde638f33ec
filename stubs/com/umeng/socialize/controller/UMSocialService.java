/*
 * Stand-in for the Umeng social SDK's UMSocialService (not served by a registry): a plain stand-in with the
 * members this app calls. No share service is behind it.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;

public class UMSocialService {

    public SocializeConfig getConfig() {
        return SocializeConfig.getSocializeConfig();
    }

    public void setShareMedia(Object shareContent) {
    }

    public void directShare(Activity activity, SHARE_MEDIA media, Object listener) {
        noService(activity);
    }

    public void postShare(Activity activity, SHARE_MEDIA media, Object listener) {
        noService(activity);
    }

    private static void noService(Activity activity) {
        Toast.makeText(activity, "No share service is available", Toast.LENGTH_SHORT).show();
    }
}
