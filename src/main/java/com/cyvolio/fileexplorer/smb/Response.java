package com.cyvolio.fileexplorer.smb;

import java.util.Properties;

/**
 * StreamService's answer to one request: status line text, content type, headers and the body
 * source (null for an empty body).
 */
public class Response {
    public final String status;
    public final String mimeType;
    public final StreamSource data;
    public final Properties header = new Properties();

    public Response(String status, String mimeType, StreamSource data) {
        this.status = status;
        this.mimeType = mimeType;
        this.data = data;
    }

    public void addHeader(String name, String value) {
        header.put(name, value);
    }
}
