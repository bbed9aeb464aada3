/*
 * The id from PushAgent.remember is used as the notification id, the PendingIntent request code
 * and the click broadcast's EXTRA_ID; from API 26 the "push" channel is created before notify.
 */
package com.umeng.message;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.umeng.message.entity.UMessage;

/**
 * Stand-in for Umeng push's message handler: a custom message is left to the app; a notification
 * message is shown, and tapping it hands the message to the agent's click handler.
 */
public class UmengMessageHandler {

    static final String CHANNEL = "push";

    public void handleMessage(Context context, UMessage msg) {
        if (UMessage.DISPLAY_TYPE_CUSTOM.equals(msg.display_type)) {
            dealWithCustomMessage(context, msg);
        } else {
            dealWithNotificationMessage(context, msg);
        }
    }

    public void dealWithCustomMessage(Context context, UMessage msg) {
    }

    public void dealWithNotificationMessage(Context context, UMessage msg) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Push", NotificationManager.IMPORTANCE_DEFAULT));
        }
        int id = PushAgent.getInstance(context).remember(msg);
        Intent click = new Intent(PushAgent.clickAction(context)).setPackage(context.getPackageName())
                .putExtra(PushAgent.EXTRA_ID, id);
        int icon = context.getApplicationInfo().icon;
        manager.notify(id, new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(msg.title)
                .setContentText(msg.text)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(context, id, click,
                        PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0)))
                .build());
    }
}
