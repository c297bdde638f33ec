package com.michael.corelib.internet.core;

/**
 * Stand-in for corelib's internet.core.NetworkException (not served): what InternetClient throws
 * when a request fails; see net.core.RequestException for the codes.
 */
public class NetworkException extends com.michael.corelib.net.core.NetworkException {

    public NetworkException(int code, String developerMessage, String userMessage) {
        super(code, developerMessage, userMessage);
    }
}
