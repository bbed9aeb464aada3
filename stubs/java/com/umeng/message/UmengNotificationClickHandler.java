package com.umeng.message;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.umeng.message.entity.UMessage;

import java.util.Map;

/**
 * Stand-in for Umeng push's notification click handler: by the message's after_open it opens the
 * app, an activity or a URL (each with the message's extra as intent extras), or leaves a custom
 * action to the app.
 */
public class UmengNotificationClickHandler {

    public void handleMessage(Context context, UMessage msg) {
        if ("go_activity".equals(msg.after_open)) {
            openActivity(context, msg);
        } else if ("go_url".equals(msg.after_open)) {
            openUrl(context, msg);
        } else if ("go_custom".equals(msg.after_open)) {
            dealWithCustomAction(context, msg);
        } else {
            launchApp(context, msg);
        }
    }

    public void dealWithCustomAction(Context context, UMessage msg) {
    }

    public void launchApp(Context context, UMessage msg) {
        start(context, context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()), msg);
    }

    public void openActivity(Context context, UMessage msg) {
        if (msg.activity != null) start(context, new Intent().setClassName(context, msg.activity), msg);
    }

    public void openUrl(Context context, UMessage msg) {
        if (msg.url != null) start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(msg.url)), msg);
    }

    private void start(Context context, Intent intent, UMessage msg) {
        if (intent == null) return;
        for (Map.Entry<String, String> e : msg.extra.entrySet()) {
            intent.putExtra(e.getKey(), e.getValue());
        }
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
