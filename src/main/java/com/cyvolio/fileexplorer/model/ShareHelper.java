/*
 * Configures the Umeng social sharing service for one Activity and sends content through it. The
 * one-argument constructor registers handlers for WeChat, WeChat circle, QQ, Qzone, SMS and email,
 * and enables all six platforms. The two-argument constructor registers WeChat alone, and only
 * when the given name equals the WeChat label string. Content is set through setShareContent or
 * shareVideo, and shareTo and postShare hand the activity and a chosen platform to the service.
 */
package com.cyvolio.fileexplorer.model;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.MailShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.sso.EmailHandler;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.cyvolio.fileexplorer.R;

public class ShareHelper {
  /**
   * Index-aligned with platformIcons, so entry i of each array belongs to the same platform, six
   * in all.
   */
  public static int[] platformNames = new int[]{
      R.string.wechat_platform, R.string.wxcircle_platform, R.string.qq_platform, R.string.qzone_platform,
      R.string.email_platform, R.string.sms_platform
  };
  public static int[] platformIcons = new int[]{
      R.drawable.icon_wechat, R.drawable.icon_wxcircle, R.drawable.icon_qq, R.drawable.icon_qzone,
      R.drawable.icon_email, R.drawable.icon_sms
  };

  private final static String QQ_APP_ID = "YOUR_QQ_APP_ID";
  private final static String QQ_APP_KEY = "YOUR_QQ_APP_KEY";
  private final static String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
  private final static String WECHAT_APP_SECRET = "YOUR_WECHAT_APP_SECRET";
  private final UMSocialService socialService;
  private final Activity activity;

  public ShareHelper(Activity activity) {
    this.activity = activity;
    this.socialService = UMServiceFactory.getUMSocialService("com.umeng.share");
    configurePlatforms();
  }

  /**
   * When platform does not equal the wechat_platform string, this constructor registers no handler
   * and sets no platform list.
   */
  public ShareHelper(Activity activity, String platform) {
    this.activity = activity;
    this.socialService = UMServiceFactory.getUMSocialService("com.umeng.share");
    configureWeChatIfMatch(this.activity, platform);
  }

  /**
   * Registers one handler per platform, then limits the service's platform list to those six.
   */
  private void configurePlatforms() {
    setupWeChat();
    setupQq();
    setupSms();
    setupEmail();

    socialService.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SMS, SHARE_MEDIA.EMAIL);
  }

  private void configureWeChatIfMatch(Activity activity, String platform) {
    if (activity.getResources().getString(R.string.wechat_platform).equals(platform)){
      setupWeChat();
      socialService.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN);
    }
  }

  private void setupQq() {
    // QQ
    UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(activity, QQ_APP_ID, QQ_APP_KEY);
    qqSsoHandler.setTargetUrl("http://www.umeng.com/social");
    qqSsoHandler.addToSocialSDK();

    // Qzone
    QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(activity, QQ_APP_ID, QQ_APP_KEY);
    qZoneSsoHandler.addToSocialSDK();
  }

  private void setupWeChat() {
    // WeChat & WeChatCircle
    UMWXHandler wxHandler = new UMWXHandler(activity, WECHAT_APP_ID, WECHAT_APP_SECRET);
    wxHandler.addToSocialSDK();
    // A second handler with the same credentials and setToCircle(true) serves the circle target;
    // the two differ only in that flag.
    UMWXHandler wxTimeLineHandler = new UMWXHandler(activity, WECHAT_APP_ID, WECHAT_APP_SECRET);
    wxTimeLineHandler.setToCircle(true);
    wxTimeLineHandler.addToSocialSDK();
  }

  private void setupSms() {
    // Sms
    SmsHandler smsHandler = new SmsHandler();
    smsHandler.addToSocialSDK();
  }

  private void setupEmail() {
    // Email
    EmailHandler emailHandler = new EmailHandler();
    emailHandler.addToSocialSDK();
  }

  /**
   * Sets WeChat content only; shareVideo below fills content for all six platforms.
   */
  public void setShareContent(WeiXinShareContent shareContent) {
    this.socialService.setShareMedia(shareContent);
  }

  /**
   * Builds one content object per platform from the same video; the SMS and email contents carry
   * only the video's target URL.
   */
  public void shareVideo(UMVideo video) {
    // 设置微信好友分享内容
    WeiXinShareContent weixinContent = new WeiXinShareContent(video);
    this.socialService.setShareMedia(weixinContent);
    // 设置朋友圈分享的内容
    CircleShareContent circleMedia = new CircleShareContent(video);
    this.socialService.setShareMedia(circleMedia);
    // 设置QQ分享内容
    QQShareContent qqShareContent = new QQShareContent(video);
    this.socialService.setShareMedia(qqShareContent);
    // 设置QQ空间分享内容
    QZoneShareContent qzoneShareContent = new QZoneShareContent(video);
    this.socialService.setShareMedia(qzoneShareContent);
    // 短信
    SmsShareContent smsShareContent = new SmsShareContent(video.getTargetUrl());
    this.socialService.setShareMedia(smsShareContent);
    // 邮件
    MailShareContent mailShareContent = new MailShareContent(video.getTargetUrl());
    this.socialService.setShareMedia(mailShareContent);
  }

  /**
   * shareTo calls the service's directShare and postShare calls its postShare, each with the
   * stored activity and null as the third argument.
   */
  public void shareTo(SHARE_MEDIA shareMedia) {
    this.socialService.directShare(activity, shareMedia, null);
  }

  public void postShare(SHARE_MEDIA shareMedia) {
    this.socialService.postShare(activity, shareMedia, null);
  }
}
