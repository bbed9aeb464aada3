/*
 * Read-only envelope fields: with no setters or constructor, nothing here assigns them, so an
 * unfilled instance returns null from both getters.
 */
package com.dalvotix.android.http.entity;

/**
 * The envelope of every backend answer: respCode is "SUCCESS" when the call worked, otherwise an
 * error code (such as "NOT_LOGIN" when the session is gone) with respMsg telling why.
 */
public class BaseResult {
    private String respCode;
    private String respMsg;

    public String getRespCode() {
        return respCode;
    }

    public String getRespMsg() {
        return respMsg;
    }
}
