/*
 * Null-tolerant helpers that close a Cursor, an AssetFileDescriptor or any other Closeable, abort
 * an HTTP request, or drain an HTTP entity, so callers need no try/catch around cleanup. Every
 * method does nothing when given null. A caught failure is logged as a warning with its stack
 * trace only when logTag is non-empty, so a null or empty tag silences it.
 */
package com.cyvolio.fileexplorer.storage;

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
 * 提供各种安全的资源关闭函数的工具类。
 * 
 */
public class CloseUtils {

    /**
     * 关闭 Cursor<br>
     * 此方法不会抛出任何异常，因此无需catch异常<br>
     * 若在关闭时发生异常且logTag有内容，则异常堆栈将输出到logcat.<br>
     * 
     * @param logTag
     * @param closeable
     */
	public static void close(String logTag, Cursor closeable) {
        // Throwable is caught here, so runtime exceptions from close are swallowed as well, unlike
        // the IOException-only overloads below.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable e) {
                if (!TextUtils.isEmpty(logTag)) {
                    Log.w(logTag, "Error on close.", e);
                }
            }
        }
    }
	
	 /**
	  * Same pattern as the Cursor overload, but only IOException is caught, so an unchecked
	  * exception thrown by close still reaches the caller.
	  */
	 public static void close(String logTag, AssetFileDescriptor closeable) {
	        if (closeable != null) {
	            try {
	                closeable.close();
	            } catch (IOException e) {
	                if (!TextUtils.isEmpty(logTag)) {
	                    Log.w(logTag, "Error on close.", e);
	                }
	            }
	        }
	    }

    /**
     * 关闭流<br>
     * 此方法不会抛出IOException，因此无需catch该异常<br>
     * 若在关闭流时发生IOException且logTag有内容，则异常堆栈将输出到logcat.<br>
     * 
     * @param logTag
     * @param closeable
     */
    public static void close(String logTag, Closeable closeable) {
        // Only IOException is caught, so a RuntimeException thrown by a stream's close still
        // propagates to the caller.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                if (!TextUtils.isEmpty(logTag)) {
                    Log.w(logTag, "Error on close.", e);
                }
            }
        }
    }

    /**
     * 取消 {@link HttpRequestBase} 请求<br>
     * 此方法不会抛出任何异常，因此无需catch异常<br>
     * 若在取消时发生异常且logTag有内容，则异常堆栈将输出到logcat.<br>
     * 
     * @param logTag
     * @param httpRequest
     */
    public static void abort(String logTag, HttpRequestBase httpRequest) {
        if (httpRequest != null) {
            try {
                // Any Throwable from abort is caught, so cancelling a request never breaks the
                // caller's cleanup path.
                httpRequest.abort();
            } catch (Throwable e) {
                if (!TextUtils.isEmpty(logTag)) {
                    Log.w(logTag, "Error on abort.", e);
                }
            }
        }
    }
    
    /**
     * 消耗 Entity 的全部内容<br>
     * SocketException 将被忽略，其他异常在logTag有内容时输出到logcat.<br>
     * 
     * @param logTag
     * @param entity
     */
    public static void consumeContent(String logTag, HttpEntity entity) {
        if (entity != null) {
            try {
                // A SocketException is discarded without logging even when logTag is set; every
                // other Throwable is logged the same way as in close.
                entity.consumeContent();
            } catch (SocketException e) {
                // safe ignore
            } catch (Throwable e) {
                if (!TextUtils.isEmpty(logTag)) {
                    Log.w(logTag, "Error on consumeContent.", e);
                }
            }
        }
    }
}
