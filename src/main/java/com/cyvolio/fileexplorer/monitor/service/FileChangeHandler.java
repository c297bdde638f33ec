/*
 * Turns file events from the directory observers into index updates and user notifications for
 * FileObserverService. Write-closed and moved-in events follow the same path: build a FileItem,
 * keep it only if shouldHandle accepts it, queue the index update through the service, then find
 * the app whose scan config covers the parent directory and post a notification tagged with that
 * app.
 */
package com.cyvolio.fileexplorer.monitor.service;

import android.text.TextUtils;
import android.util.Log;

import com.cyvolio.fileexplorer.filelist.FileUtils;
import com.cyvolio.fileexplorer.util.FileFilterUtil;
import com.cyvolio.fileexplorer.monitor.notify2.NotificationHelper;
import com.cyvolio.fileexplorer.monitor.notify.FileChangeListener;
import com.cyvolio.fileexplorer.provider.dao.AppTag;
import com.cyvolio.fileexplorer.provider.dao.FileItem;
import com.cyvolio.fileexplorer.provider.dao.scan.AppInfo;
import com.cyvolio.fileexplorer.provider.dao.scan.AppScanConfig;

class FileChangeHandler implements FileChangeListener {
    final FileObserverService service;

    FileChangeHandler(FileObserverService service) {
        this.service = service;
    }

    @Override
    public void onWriteClosed(String path) {
        Log.d("FileObserverService", "close write file path is: " + path);
        // FileUtils may return null for a path it cannot turn into an item; shouldHandle rejects
        // that case before any field is read.
        FileItem item = FileUtils.createFileItemFromPath(path);
        if (shouldHandle(item)) {
            service.enqueueUpdate(path);

            // The config is looked up by parent directory through the service's
            // AppScanConfigManager, which FileObserverService.onCreate loads before it registers
            // any watchers.
            AppScanConfig config = service.manager.getConfigForPath(item.getParentDir());
            AppInfo info = service.manager.getAppInfo(config.getAppId());
            AppTag tag = new AppTag(0L, info.getPackageName(), info.getAppName(), info.getAppIcon(),
                    1);
            // Camera and screenshot items get the WEIXIN_TEMP_VIDEO notification type; every other
            // accepted item gets NORMAL.
            NotificationHelper.notifyAppTag(service.getApplicationContext(), tag,
                    item.getFileAbsolutePath(), item.getFileName(),
                    FileUtils.isCameraOrScreenshotItem(item) ? NotificationHelper.NotificationType.WEIXIN_TEMP_VIDEO
                            : NotificationHelper.NotificationType.NORMAL);
        }

    }

    @Override
    public void onDeleted(String path) {

    }

    @Override
    public void onMoved(String path) {
        // Handled the same way as onWriteClosed, for a file moved into a watched directory.
        Log.d("FileObserverService", "move file path is: " + path);
        FileItem item = FileUtils.createFileItemFromPath(path);
        if (shouldHandle(item)) {
            service.enqueueUpdate(path);

            AppScanConfig config = service.manager.getConfigForPath(item.getParentDir());
            AppInfo info = service.manager.getAppInfo(config.getAppId());
            AppTag tag = new AppTag(0L, info.getPackageName(), info.getAppName(), info.getAppIcon(),
                    1);
            NotificationHelper.notifyAppTag(service.getApplicationContext(), tag,
                    item.getFileAbsolutePath(), item.getFileName(),
                    FileUtils.isCameraOrScreenshotItem(item) ? NotificationHelper.NotificationType.WEIXIN_TEMP_VIDEO
                            : NotificationHelper.NotificationType.NORMAL);
        }
    }

    /**
     * Accepts a non-null item that is either a camera or screenshot item, or has a non-empty
     * parent directory and a name FileFilterUtil counts as media. For example, a non-media file in
     * a watched folder is rejected unless it is a camera or screenshot item.
     */
    private boolean shouldHandle(FileItem item) {
        return item != null && (FileUtils.isCameraOrScreenshotItem(item)
                || (!TextUtils.isEmpty(item.getParentDir()) && FileFilterUtil.isMediaFile(item.getFileName())));
    }
}
