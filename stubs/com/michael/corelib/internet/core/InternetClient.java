package com.michael.corelib.internet.core;

import android.content.Context;
import android.os.Bundle;
import android.net.Uri;

import com.michael.corelib.internet.core.json.JsonMapper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for corelib's InternetClient (not served by any registry): sends a RequestBase over
 * HTTP. The URL is the request's "method" parameter; GET puts the other parameters in the query,
 * POST sends them as the body (a JSON object when the entity's content type is JSON, else a form).
 * The reply is returned as the body string when the request's type is String, else parsed into
 * that type by JsonMapper. Failures throw NetworkException.
 */
public class InternetClient {

    private static final int TIMEOUT_MS = 20000;
    private static InternetClient instance;

    private InternetClient() {
    }

    public static synchronized InternetClient getInstance(Context context) {
        if (instance == null) {
            instance = new InternetClient();
        }
        return instance;
    }

    @SuppressWarnings("unchecked")
    public <T> T execute(RequestBase<T> request) throws NetworkException {
        Bundle params = request.getParams();
        Bundle headers = request.getHeaderParams();
        String url = params.getString("method");
        boolean post = "POST".equalsIgnoreCase(params.getString("httpMethod"));
        params.remove("method");
        params.remove("httpMethod");
        Uri.Builder form = new Uri.Builder();
        JSONObject json = new JSONObject();
        try {
            for (String key : params.keySet()) {
                form.appendQueryParameter(key, params.getString(key));
                json.put(key, params.getString(key));
            }
        } catch (org.json.JSONException e) {
            throw new NetworkException(NetworkException.CODE_SERVER_ERROR, e.toString(), null);
        }
        String query = form.build().getEncodedQuery();
        if (!post && query != null) {
            url += (url.contains("?") ? "&" : "?") + query;
        }
        String body;
        int status;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try {
                conn.setConnectTimeout(TIMEOUT_MS);
                conn.setReadTimeout(TIMEOUT_MS);
                conn.setRequestMethod(post ? "POST" : "GET");
                for (String key : headers.keySet()) {
                    conn.setRequestProperty(key, headers.getString(key));
                }
                if (post) {
                    String type = request.getRequestEntity().getContentType();
                    String content = type.contains("json") ? json.toString() : query == null ? "" : query;
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", type + "; charset=utf-8");
                    OutputStream out = conn.getOutputStream();
                    out.write(content.getBytes(StandardCharsets.UTF_8));
                    out.close();
                }
                status = conn.getResponseCode();
                body = read(status >= 400 ? conn.getErrorStream() : conn.getInputStream());
            } finally {
                conn.disconnect();
            }
        } catch (IOException e) {
            throw new NetworkException(NetworkException.CODE_IO_ERROR, url + ": " + e, "Network unavailable");
        }
        if (status / 100 != 2) {
            throw new NetworkException(NetworkException.CODE_SERVER_ERROR, "HTTP " + status + " from " + url + ": " + body,
                    "Server error");
        }
        Class<?> type = responseType(request.getClass());
        if (type == null || type == String.class || type == Object.class) {
            return (T) body;
        }
        Object result = JsonMapper.fromJson(body, type);
        if (result == null) {
            throw new NetworkException(NetworkException.CODE_SERVER_ERROR, "unreadable reply from " + url + ": " + body,
                    "Server error");
        }
        return (T) result;
    }

    /** The type argument given to RequestBase, found up the request's superclasses. */
    private static Class<?> responseType(Class<?> clazz) {
        for (Class<?> k = clazz; k != null && k != RequestBase.class; k = k.getSuperclass()) {
            Type t = k.getGenericSuperclass();
            if (t instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
                if (arg instanceof Class) {
                    return (Class<?>) arg;
                }
            }
        }
        return null;
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
