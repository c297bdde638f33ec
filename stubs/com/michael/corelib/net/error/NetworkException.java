package com.michael.corelib.net.error;

import com.michael.corelib.net.core.RequestException;

/** Stand-in for corelib's net.error.NetworkException (not served): a name callers catch; see RequestException. */
public class NetworkException extends RequestException {

    public NetworkException(int code, String developerMessage, String userMessage) {
        super(code, developerMessage, userMessage);
    }
}
