/*
 * Background worker that handles queued jobs one intent at a time on the IntentService thread. The
 * static enqueue helpers start it with one of three actions: index one new file, count recently
 * matched files in the video scan directories and notify about them at most once per day, or
 * prompt the user to set up the private folder. FileChangeHandler feeds it updates through
 * FileObserverService, and BootReceiver feeds it the expiry and private folder checks.
 */
package com.cyvolio.fileexplorer.monitor.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cyvolio.fileexplorer.FileExplorerApplication;
import com.cyvolio.fileexplorer.encryption.SafeBoxUtils;
import com.cyvolio.fileexplorer.filelist.AppPreferences;
import com.cyvolio.fileexplorer.filelist.AppScanConfigManager;
import com.cyvolio.fileexplorer.filelist.FileConstants;
import com.cyvolio.fileexplorer.filelist.FileListManager;
import com.cyvolio.fileexplorer.filelist.FileListManager2;
import com.cyvolio.fileexplorer.filelist.FileUtils;
import com.cyvolio.fileexplorer.util.FileFilterUtil;
import com.cyvolio.fileexplorer.monitor.notify2.NotificationHelper;
import com.cyvolio.fileexplorer.provider.dao.FileItem;
import com.cyvolio.fileexplorer.provider.dao.scan.AppScanConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WorkerIntentService extends IntentService {
    /**
     * These action strings differ from BootReceiver's; only the two built by the enqueue methods
     * here and BootReceiver.ACTION_PRIVATE_FOLDER are handled.
     */
    private static final String ACTION_UPDATE = "com.android.fileexplorer.monitor.action.UPDATE";
    private static final String ACTION_EXPIRE = "com.android.fileexplorer.monitor.action.EXPIRE";
    private static final String EXTRA_FILEPATH = "com.android.fileexplorer.monitor.extra.FILEPATH";

    private static final String TAG = "workerIntent";

    public static void enqueueUpdate(Context context, String path) {
        Intent intent = new Intent(context, WorkerIntentService.class);
        intent.setAction(ACTION_UPDATE);
        intent.putExtra(EXTRA_FILEPATH, path);

        context.startService(intent);
    }

    public static void enqueueExpire(Context context) {
        Intent intent = new Intent(context, WorkerIntentService.class);
        intent.setAction(ACTION_EXPIRE);
        context.startService(intent);
    }

    /**
     * Used for BootReceiver.ACTION_PRIVATE_FOLDER; any other action reaches onHandleIntent and
     * matches no branch.
     */
    public static void enqueueAction(Context context, String action) {
        Intent intent = new Intent(context, WorkerIntentService.class);
        intent.setAction(action);
        context.startService(intent);
    }

    public WorkerIntentService() {
        super("WorkerIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            // The checks are separate ifs rather than else-ifs, but each compares against a
            // distinct action, so at most one runs per intent.
            if (ACTION_UPDATE.equals(action)) {
                final String file = intent.getStringExtra(EXTRA_FILEPATH);
                handleUpdate(file);
            } if (ACTION_EXPIRE.equals(action)) {
                handleExpire();
            } if (BootReceiver.ACTION_PRIVATE_FOLDER.equals(action)) {
                checkPrivateFolder();
            }
        }
    }

    /**
     * With no stored time, the first check only records the current time. After that, the prompt
     * shows once the stored time plus 7 days (at 1 o'clock that day) has passed and the
     * safe box folder still doesn't exist. For example, a time stored on the 1st prompts on checks
     * after the 8th.
     */
    private void checkPrivateFolder() {
        if (!AppPreferences.isPrivateFolderNeverShow()) {
            long lastShow = AppPreferences.getPrivateFolderNotifyTime();
            if (lastShow > 0) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(lastShow);
                // Only the hour is reset; minutes and seconds stay from the stored time, and
                // adding 7 days rolls over the end of the month as Calendar normally does.
                calendar.set(Calendar.HOUR_OF_DAY, 1);
                calendar.add(Calendar.DAY_OF_MONTH, 7);

                if (calendar.before(Calendar.getInstance())) {
                    String privateFolder = SafeBoxUtils.getSafeBoxPath(this);
                    if (!new File(privateFolder).exists()) {
                        // The stored time is not changed after prompting here, so every later
                        // check past the deadline with no folder prompts again.
                        showPrivateFolderPrompt();
                    }
                }
            } else {
                // The first check only records the time, so the first prompt comes no sooner than
                // about a week later.
                AppPreferences.setPrivateFolderNotifyTime(System.currentTimeMillis());
            }
        }
    }

    private void showPrivateFolderPrompt() {
        NotificationHelper.notifyPrivateFolder(this);
    }

    private void handleExpire() {
        cleanExpiredFiles();
    }

    private void handleUpdate(String file) {
        updateFileIndex(file);
    }

    private void updateFileIndex(String filePath) {
        List<FileItem> list = FileListManager.getInstance(getApplicationContext()).getFileItemsByPath(filePath);
        // A file already indexed under this path is not inserted again; only a null or empty
        // lookup result leads to an insert.
        if (list == null || (list != null && list.size() <= 0)) {
            FileItem item = FileUtils.createFileItemFromPath(filePath);
            if (item != null) {
                // Camera and screenshot items are filed under the Video category before they are
                // inserted.
                if (FileUtils.isCameraOrScreenshotItem(item)) {
                    item.setFileCategoryType(FileConstants.FileCategory.Video.ordinal());
                }
                List<FileItem> list1 = new ArrayList<FileItem>();
                list1.add(item);
                AppScanConfigManager.getInstance(getApplicationContext()).ensureLoaded();
                FileListManager2.getInstance(FileExplorerApplication.getInstance()).insertFiles(list1);
            }
        }
    }

    /**
     * Counts, without deleting anything, the non-thumbnail files in each video scan directory
     * whose modified time FileFilterUtil.isWithinDayRange accepts against now. A missing or
     * unreadable directory adds nothing, because isDirectory fails or listFiles returns null.
     */
    private void cleanExpiredFiles() {
        List<AppScanConfig> configList = FileFilterUtil.getVideoDirConfigs();
        long now = System.currentTimeMillis();

        // Any earlier expiry notification is cancelled first, so one left from a previous run
        // disappears even when this run counts zero.
        NotificationHelper.cancelChannel(this, NotificationHelper.CHANNEL_EXPIRE);
        int count = 0;
        for (AppScanConfig appScanConfig : configList) {
            String path = appScanConfig.getAppDirPath();
            File dir = new File(path);
            if (dir.isDirectory()) {
                File[] files = dir.listFiles();
                if (files != null) {
                    for (File file: files) {
                        if (FileFilterUtil.isNotThumbnail(file.getName()) && FileFilterUtil.isWithinDayRange(now, file.lastModified())) {
                            Log.d(TAG, "expired file is:" + file.getAbsolutePath());
                            count++;
                        }
                    }
                }
            }
        }

        // A notice is sent only when something was counted and the last notice was not sent on the
        // same day, and the stored time then moves to now. For example, a notice sent this morning
        // blocks another until tomorrow.
        if (count != 0 && !isWithinDays(AppPreferences.getWechatTempVideoNotifyTime())) {
            NotificationHelper.notifyExpiredVideos(this, count);
            AppPreferences.setWechatTempVideoNotifyTime(System.currentTimeMillis());
        }
    }

    /**
     * Checks only whether lastTime falls on the same day as now, as FileFilterUtil.isSameDay
     * decides.
     */
    private boolean isWithinDays(long lastTime) {
        return FileFilterUtil.isSameDay(System.currentTimeMillis(), lastTime);
    }
}
