/*
 * Handles MAIN-scene pushes by showing a notification that reopens FileExplorerActivity. The
 * message content is parsed as PushNotification JSON; without a title, nothing is shown.
 */
package com.cyvolio.fileexplorer.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cyvolio.fileexplorer.FileExplorerActivity;
import com.cyvolio.fileexplorer.monitor.notify2.NotificationHelper;
import com.cyvolio.fileexplorer.push.xiaomi.PushJsonParser;
import com.cyvolio.fileexplorer.push.xiaomi.PushNotification;

final class MainPushHandler extends PushHandler {

    MainPushHandler(int scene) {
        super(scene);
    }

    @Override
    public void handle(Context context, PushMessage message) {
        Intent intent = new Intent(context, FileExplorerActivity.class);
        // NEW_TASK lets the activity start from a non-activity context, and CLEAR_TASK makes it
        // open in a fresh task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setAction(Intent.ACTION_MAIN);

        String content = message.getContent();
        PushNotification notification = PushJsonParser.parseNotification(content);
        if(notification == null || TextUtils.isEmpty(notification.getTitle())){
            return;
        }
        // A missing body becomes an empty string. The final argument is false here, whereas
        // VideoPushHandler passes true.
        NotificationHelper.notifyPush(context, notification.getTitle(), TextUtils.isEmpty(notification.getContent()) ? "" : notification.getContent(), intent, false);
    }
}
