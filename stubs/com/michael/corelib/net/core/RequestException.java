package com.michael.corelib.net.core;

/**
 * Stand-in for corelib's request exception (not served by any registry). The root of the exception
 * names callers catch: internet.core.NetworkException extends net.core.NetworkException extends
 * net.error.NetworkException extends this, so every catch of one of them takes a failed request.
 * code is -1 when the server answered with an error (an HTTP status other than 2xx, or a reply that
 * does not parse) and -2 when no answer came (I/O error).
 */
public class RequestException extends Exception {

    public static final int CODE_SERVER_ERROR = -1;
    public static final int CODE_IO_ERROR = -2;

    private final int code;
    private final String developerMessage;
    private final String userMessage;

    public RequestException(int code, String developerMessage, String userMessage) {
        super(developerMessage);
        this.code = code;
        this.developerMessage = developerMessage;
        this.userMessage = userMessage;
    }

    public int getCode() {
        return code;
    }

    public int getErrorCode() {
        return code;
    }

    public String getDeveloperMessage() {
        return developerMessage;
    }

    public String getUserMessage() {
        return userMessage;
    }
}
