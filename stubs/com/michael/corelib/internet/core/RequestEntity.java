package com.michael.corelib.internet.core;

/** Stand-in for corelib's RequestEntity (not served): how InternetClient sends a POST body. */
public class RequestEntity {

    private String contentType = "application/x-www-form-urlencoded";

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }
}
