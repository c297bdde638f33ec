/*
 * Stand-in for the Umeng social SDK's SocializeConfig (not served by a registry): a plain stand-in with the
 * members this app calls. No share service is behind it.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {
    private static final SocializeConfig INSTANCE = new SocializeConfig();

    public static SocializeConfig getSocializeConfig() {
        return INSTANCE;
    }

    public void setPlatforms(SHARE_MEDIA... platforms) {
    }

    /** No sign-in is ever started here, so no handler waits for a result. */
    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }
}
