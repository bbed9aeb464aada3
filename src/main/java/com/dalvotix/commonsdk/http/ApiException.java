/*
 * Unchecked exception that carries the backend's failing response code next to the message, so
 * callers can branch on getCode() without declaring it.
 */
package com.dalvotix.commonsdk.http;

/**
 * A reply whose response code is not a success: the code, and the server's message as the
 * exception's message.
 */
public class ApiException extends RuntimeException {

    private final String code;

    public ApiException(String code, String msg) {
        super(msg);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
