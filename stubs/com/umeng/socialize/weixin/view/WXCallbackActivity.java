/*
 * Stand-in for the Umeng social SDK's WXCallbackActivity (not served by a registry): a plain stand-in with the
 * members this app calls. No share service is behind it.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;

/** The activity WeChat calls back; with no share service it has nothing to handle. */
public class WXCallbackActivity extends Activity {
}
