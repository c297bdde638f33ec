/*
 * Shows a one-time hint dialog that names an app, gated by the notification-hint flag kept in
 * SettingManager. show() returns without displaying once that flag is true. onCreate builds the
 * title, message and confirm button, then sets the flag, so later show() calls do nothing.
 */
package com.cyvolio.fileexplorer.monitor.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.apptag.SettingManager;
import com.cyvolio.fileexplorer.view.BaseAlertDialog;

public class NotificationSettingDialog extends BaseAlertDialog{
    private Context mContext;
    private String mAppName;

    public NotificationSettingDialog(Context context , String appName){
        super(context);
        mContext = context;
        mAppName = appName;
    }

    @Override
    public void show() {
        if (SettingManager.getNotificationHint()) {
            return;
        }
        super.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getLayoutInflater().inflate( R.layout.notification_dialog, null);
        setTitle(R.string.notification_dialog_title);
        // The app name fills the placeholder in the content string resource.
        setMessage(mContext.getResources().getString(R.string.notification_dialog_content, mAppName));
        //点击确定关闭当前对话框
        setButtonListener(DialogInterface.BUTTON_NEGATIVE, mContext.getString(R.string.notification_dialog_confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismiss();
                    }
                }
        );
        // Dismisses if the flag was already set when the dialog was created; either way the flag
        // becomes true here, so the hint counts as seen once onCreate runs.
        if (SettingManager.getNotificationHint()){
            dismiss();
        }
        SettingManager.setNotificationHint(true);
        // Cancelling, for example with the back key, closes the dialog the same way as the confirm
        // button.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dismiss();
            }
        });
        super.onCreate(savedInstanceState);
    }
}
