/*
 * Builds the URL, headers and body type shared by the request classes derived from it. getParams
 * turns the request's method parameter into an absolute URL: it prefixes getBaseApiUrl, swaps dots
 * for slashes, then forces https for classes marked HttpsOnly. getHeaderParams adds device and
 * client headers, and getRequestEntity marks the body as JSON. getBaseApiUrl and toServerUrl are
 * static, so other code can resolve server URLs the same way, with the fileexplorer.server.url
 * system property replacing scheme and host.
 */
package com.cyvolio.fileexplorer.api;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.michael.corelib.internet.core.NetworkException;
import com.michael.corelib.internet.core.RequestBase;
import com.michael.corelib.internet.core.RequestEntity;
import com.cyvolio.fileexplorer.FileExplorerApplication;
import com.cyvolio.fileexplorer.api.annotation.ApiEndpoint;
import com.cyvolio.fileexplorer.api.annotation.HttpsOnly;
import com.cyvolio.fileexplorer.api.annotation.InternalApi;
import com.cyvolio.fileexplorer.storage.Logger2;
import com.cyvolio.hotvideo.util.DeviceIdHelper;

/**
 * Base request: turns the method name into a full URL and adds the common
 * x-xl-* request headers.
 */
public class FileExplorerRequestBase<T> extends RequestBase<T> {

    private static final String TAG = "FileExplorerRequestBase";

    private static final String KEY_HTTP_METHOD = "httpMethod";
    private static final String KEY_METHOD = "method";
    private static final String SERVER_TYPE_TEST = "test";
    private static final String SERVER_TYPE_RELEASE = "release";

    private static final String API_TEST_URL = "http://203.0.113.10/";
    private static final String API_RELEASE_URL = "http://service.example/";
    /**
     * Overwritten on every getBaseApiUrl call; it holds the URL chosen before the server override
     * is applied.
     */
    private static String BASE_API_URL = null;

    /**
     * The setting (a system property) that points the API, share, agreement and upload URLs at
     * another server, e.g. "http://127.0.0.1:8080/" for the stand-in server in stubs/; when it is
     * not set the URLs stay as written.
     */
    public static final String SERVER_URL_PROPERTY = "fileexplorer.server.url";

    /**
     * Sent as the x-xl-retry-times header; it stays 0 unless a subclass calls setRetryCount.
     */
    private int retryCount = 0;

    /**
     * Read once when the request object is created; getHeaderParams passes it to DeviceIdHelper.
     */
    private Context mContext = FileExplorerApplication.getAppContext();

    @Override
    protected Bundle getParams() throws NetworkException {
        Bundle params = super.getParams();


        Class<? extends FileExplorerRequestBase> clazz = this.getClass();
        if (clazz.isAnnotationPresent(InternalApi.class)) {
        } else if (clazz.isAnnotationPresent(ApiEndpoint.class)) {
            if (TextUtils.isEmpty(null) || TextUtils.isEmpty(null)) {
            }
        } else {
        }

        String methodName = params.getString(KEY_METHOD);
        // A missing or empty method name throws an unchecked RuntimeException, not a
        // NetworkException.
        if (TextUtils.isEmpty(methodName)) {
            throw new RuntimeException("Method Name MUST NOT be NULL");
        }

        if (!methodName.startsWith("http://") && !methodName.startsWith("https://")) {
            methodName = getBaseApiUrl() + methodName.replace('.', '/');
        }
        if (clazz.isAnnotationPresent(HttpsOnly.class)) {
            // switch to https and drop any explicit port
            methodName = methodName.replaceFirst("^http://", "https://").replaceAll(":(\\d+)/", "/");
        }

        // Both keys are taken out and put back, so the bundle ends up holding the rewritten URL
        // under method; an absent httpMethod is put back as a null value.
        String httpMethod = params.getString(KEY_HTTP_METHOD);
        params.remove(KEY_HTTP_METHOD);
        params.remove(KEY_METHOD);
        
        Logger2.log(TAG, "method: "  + methodName );
        params.putString(KEY_METHOD , methodName);
        params.putString(KEY_HTTP_METHOD , httpMethod);
        return params;
    }

    @Override
    protected Bundle getHeaderParams() throws NetworkException {
        Bundle headerParams = super.getHeaderParams();
        // Header values are strings, so the count is concatenated; 2 is sent as "2".
        headerParams.putString("x-xl-retry-times", retryCount + "");
        headerParams.putString("x-xl-device", DeviceIdHelper.getDeviceId(mContext));
        headerParams.putString("x-xl-device-model", android.os.Build.MODEL);
        headerParams.putString("x-xl-device-os", "android");
        headerParams.putString("x-xl-channel", "inner");
        headerParams.putString("x-xl-client", "fileexplorer");
        // Sends 1.0 unless a subclass overrides getRequestVersion.
        headerParams.putString("x-xl-client-version", getRequestVersion());
        headerParams.putString("x-xl-userid", "0");

        return headerParams;
    }

    @Override
    public RequestEntity getRequestEntity() throws NetworkException {
        RequestEntity entity = super.getRequestEntity();
        entity.setContentType("application/json");
        return entity;
    }

    protected String getRequestVersion() {
        return "1.0";
    }

    protected void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * Resolves to the release URL, then lets toServerUrl swap in the configured server.
     */
    public static String getBaseApiUrl() {
        BASE_API_URL = API_TEST_URL;

        BASE_API_URL = API_RELEASE_URL;

        return toServerUrl(BASE_API_URL);
    }

    /** url with its scheme and host taken from the SERVER_URL_PROPERTY setting, when it is set. */
    public static String toServerUrl(String url) {
        String server = System.getProperty(SERVER_URL_PROPERTY);
        if (TextUtils.isEmpty(server)) {
            return url;
        }
        int path = url.indexOf('/', url.indexOf("://") + 3);
        return server.replaceAll("/+$", "") + (path < 0 ? "/" : url.substring(path));
    }

    public static boolean isReleaseServer(){
        // Returns false when the property points at another host, because the rewritten base then
        // no longer equals the release constant.
        return API_RELEASE_URL.equals(getBaseApiUrl());
    }
}
