/*
 * Receives callbacks from the MiPush SDK. A pass-through message's content is parsed into a
 * PushMessage and handed to XiaomiPushManager, whose listener moves it to the main thread for
 * routing by type. Command results are matched by command name; only successful register and
 * set-alias results store anything, in each case the first argument through PushPrefs. Every
 * callback is logged first.
 */
package com.cyvolio.fileexplorer.push.xiaomi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Message;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.cyvolio.fileexplorer.push.PushMessage;
import com.cyvolio.fileexplorer.storage.Logger2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class PushReceiver extends PushMessageReceiver {

    private static final String TAG = PushReceiver.class.getSimpleName();

    /**
     * 用来接收服务器向客户端发送的透传消息
     */
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        Logger2.log(TAG, "onReceiveMessage is called. " + message.toString());

        //解析消息
        PushMessage pushMessage = PushJsonParser.parsePushMessage(message.getContent());

        //分发消息
        XiaomiPushManager.getInstance().dispatch(pushMessage);
    }

    /**
     * 用来接收客户端向服务器发送命令后的响应结果
     * setAlias等需要与服务器交互的指令，结果会在这里回调。
     */
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        Logger2.log(TAG, "onCommandResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Missing arguments become null instead of raising an index error; register and set-alias
        // both take their value from the first argument.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);

        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) { //通信成功
                Logger2.log(TAG, "register success!");
                PushPrefs.saveRegId(context, cmdArg1);
            } else {
                // 注册异常
                Logger2.log(TAG, "register failed!");
            }
        } else if ("set-alias".equals(command)) { //设置别名
            if (message.getResultCode() == 0L) { //通信成功
                PushPrefs.saveAlias(context, cmdArg1);
            }
        } else if ("unset-alias".equals(command)) { //取消设置别名
            if (message.getResultCode() == 0L) {

            }
        } else if ("subscribe-topic".equals(command)) { //订阅话题
            if (message.getResultCode() == 0L) {

            }
        } else if ("unsubscibe-topic".equals(command)) { //取消订阅话题
            if (message.getResultCode() == 0L) {

            }
        } else if ("accept-time".equals(command)) { //设置接收通知时间
            if (message.getResultCode() == 0L) {
                Message msg = Message.obtain();
                msg.what = 1;
                msg.arg1 = cmdArg1.equals(cmdArg2) ? 0 : 1;
            }
        } else{
            String description = message.getReason();
        }

    }

    @SuppressLint("SimpleDateFormat")
    public static String getCurrentTime(){
        // Month-day and hour:minute:second in the default locale; hh is the 12-hour field, so
        // 13:05:09 prints as 01:05:09.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd hh:mm:ss");
        return format.format(new Date());
    }

    //生成别名
    private void setRandomAlias(Context context){
        int min = 1;
        int max = 10000;
        Random rnd = new Random();
        // nextInt(max) yields 0 to 9999, so adding min gives an alias from 1 to 10000.
        String alias = String.valueOf(rnd.nextInt(max) + min);
        Logger2.log(TAG, "alias is:" + alias);
        MiPushClient.setAlias(context, alias, null);
    }

    private void subscribeTopic(Context context, String topic){
        // The outcome of the subscription is reported later through onCommandResult.
        MiPushClient.subscribe(context, topic, null);
    }
}
