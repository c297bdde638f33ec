package com.michael.corelib.net.core;

/** Stand-in for corelib's net.core.NetworkException (not served): a name callers catch; see RequestException. */
public class NetworkException extends com.michael.corelib.net.error.NetworkException {

    public NetworkException(int code, String developerMessage, String userMessage) {
        super(code, developerMessage, userMessage);
    }
}
