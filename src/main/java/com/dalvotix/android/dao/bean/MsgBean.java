/*
 * Read-only message data: the four fields have getters but no setters or constructor arguments.
 * Their values therefore come from the Gson-parsed message list.
 */
package com.dalvotix.android.dao.bean;

/**
 * One message for the user; url is empty when the message opens no page.
 */
public class MsgBean {
    private String title;
    private String sendTime;
    private String text;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getSendTime() {
        return sendTime;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }
}
