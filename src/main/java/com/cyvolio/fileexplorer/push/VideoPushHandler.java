/*
 * Handles WECHAT_VIDEO-scene pushes. It parses content as the notification text and extra as link
 * info, then posts a notification that opens FullScreenActivity. With a usable link, the intent
 * carries the link's URL, title and gcid; otherwise the activity opens with no URI. A title is
 * required, and an analytics event may be reported before the notification is shown.
 */
package com.cyvolio.fileexplorer.push;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.cyvolio.fileexplorer.util.FileFilterUtil;
import com.cyvolio.fileexplorer.monitor.notify2.NotificationHelper;
import com.cyvolio.fileexplorer.push.xiaomi.PushJsonParser;
import com.cyvolio.fileexplorer.push.xiaomi.PushLinkInfo;
import com.cyvolio.fileexplorer.push.xiaomi.PushNotification;
import com.cyvolio.fileexplorer.stats.Analytics;
import com.cyvolio.fileexplorer.stats.event.NoticeEvent;
import com.cyvolio.fileexplorer.video.FullScreenActivity;

final class VideoPushHandler extends PushHandler{

    VideoPushHandler(int scene) {
        super(scene);
    }

    @Override
    public void handle(Context context, PushMessage message) {

        String content = message.getContent();
        PushNotification notification = PushJsonParser.parseNotification(content);

        String extra = message.getExtra();
        PushLinkInfo linkInfo = PushJsonParser.parseLinkInfo(extra);

        if(notification == null || TextUtils.isEmpty(notification.getTitle())){
            return;
        }
        String title = notification.getTitle();
        String contentText = TextUtils.isEmpty(notification.getContent()) ? "" : notification.getContent();

        Intent intent;
        String gcid = "";
        // Both url and gcid must be non-empty. A link with only a URL falls back to the empty
        // intent and leaves gcid empty for the analytics event.
        if(linkInfo != null && !TextUtils.isEmpty(linkInfo.getUrl()) && !TextUtils.isEmpty(linkInfo.getGcid())){
            Uri uri = Uri.parse(linkInfo.getUrl());
            String name = linkInfo.getTitle();
            gcid= linkInfo.getGcid();
            intent = FullScreenActivity.createIntent(context, uri, name, gcid);
        }else{
            intent = FullScreenActivity.createIntent(context, null, "", "");
        }

        // Each intent gets a distinct action taken from the current time, so two intents that
        // differ only in extras are not equal under Intent.filterEquals.
        intent.setAction(String.valueOf(System.currentTimeMillis()));
        if(FileFilterUtil.isSupported()){
            Analytics.report(new NoticeEvent("smallvideo_push",gcid));
        }
        NotificationHelper.notifyPush(context, title, contentText, intent, true);
    }
}
