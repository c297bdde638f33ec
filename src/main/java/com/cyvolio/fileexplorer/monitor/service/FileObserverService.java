/*
 * Long-running service that owns the directory watchers used for new-file notifications. onCreate
 * starts a background HandlerThread, loads the app scan configs, schedules the alarms, reads the
 * notify paths and registers watchers for them. Later start intents are queued to that thread,
 * where a directory update swaps the watcher set and a status update resets the notification
 * batch. The service is sticky and restarts itself from onDestroy, and FileChangeHandler reaches
 * back into it through the package-visible manager field and enqueueUpdate.
 */
package com.cyvolio.fileexplorer.monitor.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import com.cyvolio.fileexplorer.filelist.AppScanConfigManager;
import com.cyvolio.fileexplorer.monitor.notify2.NotificationHelper;
import com.cyvolio.fileexplorer.monitor.notify.FileChangeListener;
import com.cyvolio.fileexplorer.monitor.notify.FileWatcherManager;

import java.util.HashMap;

public class FileObserverService extends Service {
    public static final String EXTRA_ITEM = "item";
    public static final String EXTRA_PATH = "path";
    public static final String EXTRA_GROUP = "group";
    private static final String TAG = "FileObserverService";

    private static final String ACTION_UPDATE = "com.android.fileexplorer.UPDATE";
    private static final String ACTION_DIR_UPDATE = "com.android.fileexplorer.notification.dir.update";
    private static final String ACTION_STATUS_UPDATE = "com.android.fileexplorer.notification.status.update";

    private volatile ServiceHandler handler;
    /**
     * The path map that was last registered; removal uses this same map, so it must be replaced
     * only after the old watchers are removed.
     */
    private HashMap<String, Long> lastDirs;

    /**
     * Created with the service instance and reused for every registration, so all watchers share
     * one handler.
     */
    FileChangeListener listener = new FileChangeHandler(this);
    AppScanConfigManager manager;

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.d(TAG, "service created!");
        HandlerThread worker = new HandlerThread("FileObserverWorker",
                Process.THREAD_PRIORITY_BACKGROUND);
        worker.start();

        // Start intents are handled on this worker looper, which keeps config reloads and watcher
        // swaps off the main thread.
        handler = new ServiceHandler(worker.getLooper());

        manager = AppScanConfigManager.getInstance(this);

        BootReceiver.scheduleAlarms(this);
        // Configs are loaded before getNotifyPaths is read, so the path map reflects them.
        manager.ensureLoaded();
        lastDirs = manager.getNotifyPaths();

        registerWatchers();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky service can be restarted with a null intent, so null intents are skipped.
        if (intent != null) {
            Message msg = handler.obtainMessage();
            msg.arg1 = startId;
            msg.obj = intent;
            handler.sendMessage(msg);
        }
        // START_STICKY asks the system to recreate the service if its process is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Quitting the worker looper drops any messages still pending.
        handler.getLooper().quit();
        unregisterWatchers();

        // Starting itself here brings the service back whenever it is destroyed.
        startService(new Intent(this, FileObserverService.class));
    }

    private void registerWatchers() {
        FileWatcherManager.getInstance().addDirectories(lastDirs, listener);
    }

    private void unregisterWatchers() {
        FileWatcherManager.getInstance().removeDirectories(lastDirs);
    }

    void enqueueUpdate(String path) {
        WorkerIntentService.enqueueUpdate(this, path);
    }

    private void dispatchMessage(Message msg) {
        Intent intent = (Intent) msg.obj;
        final String action = intent.getAction();

        if (action != null) {
            if (action.equals(ACTION_DIR_UPDATE)) {
                // Unregistering uses the old lastDirs, so it must run before the reload replaces
                // the map; in the other order the old watchers would keep running.
                unregisterWatchers();
                manager.reload();
                lastDirs = manager.getNotifyPaths();
                registerWatchers();
            }

            if (action.equals(ACTION_STATUS_UPDATE)) {
                // A status update only resets NotificationHelper's batch state and leaves the
                // watchers untouched.
                NotificationHelper.resetBatch();
            }
        }
    }

    /**
     * Each request arrives through onStartCommand and is handled in order on the worker thread.
     */
    public static void sendAction(Context context, String action) {
        Intent intent = new Intent(context, FileObserverService.class);
        intent.setAction(action);
        context.startService(intent);
    }

    public static void requestDirUpdate(Context context) {
        sendAction(context, ACTION_DIR_UPDATE);
    }

    public static void requestStatusUpdate(Context context) {
        sendAction(context, ACTION_STATUS_UPDATE);
    }

    private final class ServiceHandler extends Handler {

        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            FileObserverService.this.dispatchMessage(msg);
        }
    }
}
