package com.cyvolio.fileexplorer.utils;

import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import java.io.Closeable;
import java.io.IOException;
import java.net.SocketException;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * Helpers that release a resource without throwing. A null argument does nothing, and a failure is
 * logged only when TAG is non-empty.
 */
public class MoreCloseables {
    /**
     * @param TAG If not null and is not empty, it will output error log to logcat when exceptions occurred.
     */
    public static void closeQuietly(String TAG, Cursor cursor) {
        if (cursor != null) {
            try {
                // Throwable is caught here, so runtime exceptions from close() are swallowed too.
                cursor.close();
            } catch (Throwable ex) {
                if (!TextUtils.isEmpty(TAG)) {
                    Log.w(TAG, "Error on close.", ex);
                }
            }
        }
    }

    /**
     * @param TAG If not null and is not empty, it will output error log to logcat when exceptions occurred.
     */
    public static void closeQuietly(String TAG, AssetFileDescriptor descriptor) {
        if (descriptor != null) {
            try {
                descriptor.close();
            } catch (IOException ex) {
                if (!TextUtils.isEmpty(TAG)) {
                    Log.w(TAG, "Error on close.", ex);
                }
            }
        }
    }

    /**
     * @param TAG If not null and is not empty, it will output error log to logcat when exceptions occurred.
     */
    public static void closeQuietly(String TAG, Closeable closeable) {
        if (closeable != null) {
            try {
                // Only IOException is caught; a runtime exception from close() still reaches the
                // caller.
                closeable.close();
            } catch (IOException ex) {
                if (!TextUtils.isEmpty(TAG)) {
                    Log.w(TAG, "Error on close.", ex);
                }
            }
        }
    }

    /**
     * @param TAG If not null and is not empty, it will output error log to logcat when exceptions occurred.
     */
    public static void closeQuietly(String TAG, HttpRequestBase req) {
        if (req != null) {
            try {
                // The request is aborted rather than closed, which also cancels it if it is still
                // in progress.
                req.abort();
            } catch (Throwable ex) {
                if (!TextUtils.isEmpty(TAG)) {
                    Log.w(TAG, "Error on abort.", ex);
                }
            }
        }
    }

    /**
     * @param TAG If not null and is not empty, it will output error log to logcat when exceptions occurred.
     */
    public static void closeQuietly(String TAG, HttpEntity entity) {
        if (entity != null) {
            try {
                // Asks the entity to release what it holds. A SocketException is dropped even when
                // TAG is set; any other Throwable is logged.
                entity.consumeContent();
            } catch (SocketException ex) {
                // We don't care about this exception.
            } catch (Throwable ex) {
                if (!TextUtils.isEmpty(TAG)) {
                    Log.w(TAG, "Error on consumeContent.", ex);
                }
            }
        }
    }
}
