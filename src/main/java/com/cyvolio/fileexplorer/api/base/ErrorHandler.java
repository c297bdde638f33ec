/*
 * Runs a request through InternetClient and sorts failures into two local broadcasts. execute
 * probes the raw result with parseErrorResponse. An error_code from 1 to 999 with a non-empty
 * error_text is sent as ACTION_ERROR and makes execute return null; any other result is cast to T
 * and returned. A NetworkException is sent as ACTION_ERROR_LOCAL and rethrown as a new exception
 * with the same code and messages. One JsonMapper is created lazily and shared by every parse.
 */
package com.cyvolio.fileexplorer.api.base;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.michael.corelib.internet.core.InternetClient;
import com.michael.corelib.internet.core.NetworkException;
import com.michael.corelib.internet.core.RequestBase;
import com.michael.corelib.internet.core.json.JsonMapper;

/**
 * Server返回的错误信息解释器.
 * <p>
 * 一般错误信息：1~999
 * 
 */

public class ErrorHandler {

    public static final String ACTION_ERROR = "com.plugin.internet.error";
    public static final String ACTION_ERROR_LOCAL = ACTION_ERROR + ".local";

    public static final int MIN_ERROR_CODE = 1;
    public static final int MAX_ERROR_CODE = 999;

    private static JsonMapper gson;
    private static Object gsonLock = new Object();

    /**
     * Executes the request; server errors are broadcast locally and yield null,
     * network errors are broadcast locally and rethrown.
     */
    public static <T> T execute(Context context, RequestBase<T> request) throws NetworkException {

        T t_result = null;
        // Without a context no request is made and the caller gets null.
        if (context == null) {
            return t_result;
        }
        try {
            InternetClient executor = InternetClient.getInstance(context.getApplicationContext());
            // When getInstance yields null, the request is skipped and null is returned.
            if (executor != null) {
                Object result = executor.execute(request);
                if (result != null) {
                    // Example: {"error_code":12,"error_text":"x"} is broadcast and execute returns
                    // null. A code of 1200 falls outside 1..999, so the raw result is returned as
                    // the value.
                    JsonErrorResponse errorResponse = parseErrorResponse(result.toString());
                    // 服务器返回错误码
                    if (errorResponse != null && errorResponse.errorCode > 0 && !TextUtils.isEmpty(errorResponse.errorMsg)
                            && errorResponse.errorCode >= MIN_ERROR_CODE && errorResponse.errorCode <= MAX_ERROR_CODE) {
                        broadcastServerError(context, errorResponse);
                        return t_result;
                    }

                }
                if (result != null) {
                    // Unchecked cast: the library's result object is handed back as T with no
                    // conversion.
                    t_result = (T) result;
                }
            }
        } catch (NetworkException e) {
            e.printStackTrace();
            // Local 错误码
            broadcastLocalError(context, e);

            // Rethrown after broadcasting, so callers still see the failure; the new exception
            // carries the same code and both messages.
            throw new NetworkException(e.getCode(), e.getDeveloperMessage(), e.getUserMessage());
        }
        return t_result;
    }

    /**
     * The extras use the keys code, developermsg and usermsg.
     */
    private static void broadcastLocalError(Context context, NetworkException e) {
        Intent intent = new Intent();
        intent.putExtra("code", e.getCode());
        intent.putExtra("developermsg", e.getDeveloperMessage());
        intent.putExtra("usermsg", e.getUserMessage());
        intent.setAction(ACTION_ERROR_LOCAL);
        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(intent);

    }

    /**
     * The extras code, error, msg and retry mirror the JsonErrorResponse fields;
     * ErrorReceiverRegistry's filter listens for this action.
     */
    private static void broadcastServerError(Context context, JsonErrorResponse response) {
        Intent intent = new Intent();
        intent.putExtra("code", response.errorCode);
        intent.putExtra("error", response.error);
        intent.putExtra("msg", response.errorMsg);
        intent.putExtra("retry", response.retrySeconds);
        intent.setAction(ACTION_ERROR);
        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(intent);

    }

    public static JsonErrorResponse parseErrorResponse(String responseString) {
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }
        // Created on first use; the second null check inside the lock keeps two racing callers
        // from each building a mapper.
        if (gson == null) {
            synchronized (gsonLock) {
                if (gson == null) {
                    gson = new JsonMapper();
                }
            }
        }
        try {
            JsonErrorResponse errorResponse = gson.fromJson(responseString, JsonErrorResponse.class);
            // A non-zero code alone is enough to return the parsed object; with code 0, a present
            // error_text still counts. Anything else, including text that fails to parse, gives
            // null.
            if (errorResponse == null || errorResponse.errorCode != 0) {
                // 错误的一定有错误码
                return errorResponse;
            } else if (errorResponse.errorMsg != null) {
                return errorResponse;
            }
        } catch (Exception e) {
            return null;
        }

        return null;
    }

}
