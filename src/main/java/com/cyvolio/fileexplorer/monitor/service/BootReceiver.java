/*
 * Broadcast entry point that starts FileObserverService for every broadcast it receives, then acts
 * on the intent's action. Depending on the action, it reschedules the alarms, indexes one file,
 * queues the expiry check, or queues the private folder check. scheduleAlarms is also called from
 * FileObserverService.onCreate, and the alarms it sets carry this receiver's own action strings.
 */
package com.cyvolio.fileexplorer.monitor.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyvolio.fileexplorer.FileExplorerApplication;
import com.cyvolio.fileexplorer.encryption.SafeBoxUtils;
import com.cyvolio.fileexplorer.filelist.AppPreferences;
import com.cyvolio.fileexplorer.filelist.FileListManager2;
import com.cyvolio.fileexplorer.filelist.FileUtils;
import com.cyvolio.fileexplorer.monitor.helper.AlarmScheduler;
import com.cyvolio.fileexplorer.provider.dao.FileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BootReceiver extends BroadcastReceiver {
    private static final String ACTION_RESTART = "com.cyvolio.screenshots.service.restart";
    private static final String ACTION_UPDATE = "com.android.fileexplorer.UPDATE";
    private static final String ACTION_EXPIRE = "com.android.fileexplorer.EXPIRE";
    public static final String ACTION_PRIVATE_FOLDER = "com.android.fileexplorer.PRIVATEFOLDER";

    /**
     * 300000 ms is five minutes, the repeat interval passed for the restart alarm.
     */
    private static final long INTERVAL_MS = 300000L;
    private static final int INTERVAL_DAYS = 11;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The service is started before any action is checked, so even a null intent or an unknown
        // action still starts it.
        Intent intent1 = new Intent(context, FileObserverService.class);
        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startService(intent1);

        if (intent != null) {
            String action = intent.getAction();
            if (ACTION_RESTART.equals(action)) {
                scheduleAlarms(context);
            } else if (ACTION_UPDATE.equals(action)) {
                // The path comes from the "path" extra; if FileUtils builds no item from it,
                // updateFileItem inserts nothing.
                String filePath = intent.getStringExtra("path");
                updateFileItem(filePath);
            } else if (ACTION_EXPIRE.equals(action)) {
                WorkerIntentService.enqueueExpire(context);
            } else if (ACTION_PRIVATE_FOLDER.equals(action)) {
                // The private folder job is queued only if the feature is enabled when the
                // broadcast arrives, even when the alarm was set earlier.
                if (FileExplorerApplication.getInstance().isPrivateFolderEnabled()) {
                    WorkerIntentService.enqueueAction(context, ACTION_PRIVATE_FOLDER);
                }
            }
        }
    }

    public static void scheduleAlarms(Context context) {
        AlarmScheduler.scheduleRepeating(context, ACTION_RESTART, INTERVAL_MS);
        AlarmScheduler.scheduleDaily(context, ACTION_EXPIRE, INTERVAL_DAYS);

        //private folder
        String privateFolder = SafeBoxUtils.getSafeBoxPath(context);
        // The daily private folder alarm is set only when the prompt was not turned off for good,
        // the feature is enabled, and the safe box folder does not exist yet; otherwise no alarm
        // is set here.
        if (!AppPreferences.isPrivateFolderNeverShow()
                && FileExplorerApplication.getInstance().isPrivateFolderEnabled()
                && !new File(privateFolder).exists()) {
            AlarmScheduler.scheduleDaily(context, ACTION_PRIVATE_FOLDER, INTERVAL_DAYS);
        }
    }

    private void updateFileItem(String filePath) {
        FileItem fileItem = FileUtils.createFileItemFromPath(filePath);
        if (fileItem != null) {
            // insertFiles takes a list, so the single item is wrapped in one.
            List<FileItem> list = new ArrayList<FileItem>();
            list.add(fileItem);
            FileListManager2.getInstance(FileExplorerApplication.getInstance()).insertFiles(list);
        }
    }
}
