package com.cyvolio.fileexplorer.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 微信获取结果的Activity
 * 
 */
public class WeixinCallbackActivity extends WXCallbackActivity {
}
