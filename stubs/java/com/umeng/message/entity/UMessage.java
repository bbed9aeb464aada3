package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Umeng push's UMessage: one pushed message. display_type is "notification" or
 * "custom" (passed to the app, not shown); after_open says what a tap on the notification does:
 * "go_app", "go_activity" (activity), "go_url" (url) or "go_custom".
 */
public class UMessage {

    public static final String DISPLAY_TYPE_CUSTOM = "custom";

    public String msg_id;
    public String display_type = "notification";
    public String title;
    public String text;
    public String after_open = "go_app";
    public String activity;
    public String url;
    public String custom;
    public Map<String, String> extra = new HashMap<>();
}
