package com.cyvolio.fileexplorer;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;

import com.cyvolio.fileexplorer.encryption.PrivateFileDb;
import com.cyvolio.fileexplorer.push.PushDispatcher;

/**
 * The application: a process-wide context and the safe-box switches that the screens ask.
 */
public class FileExplorerApplication extends Application {

    private static FileExplorerApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The safe box's table of encrypted files, used by every safe-box operation.
        PrivateFileDb.initDatabase(this);
        // Push messages reach their handlers through the dispatcher, which registers them.
        PushDispatcher.getInstance();
    }

    public static FileExplorerApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    /** Whether the safe box (private folder) is offered. */
    public boolean isPrivateFolderEnabled() {
        return true;
    }

    /** Whether the app prompts for a lock pattern where none is set yet. */
    public boolean isPasswordPromptEnabled() {
        return true;
    }

    /** The safe box is guarded by the app's own simple lock pattern. */
    public boolean useSimpleLockPattern() {
        return true;
    }

    /** Whether the lock info is known to match the server's; nothing records a sync yet. */
    public boolean isLockInfoSynced() {
        return false;
    }

    /** The lock-info request in flight, cancelled before a new one starts; none is kept yet. */
    public AsyncTask<?, ?, ?> getLockInfoTask() {
        return null;
    }
}
