/*
 * Installs Umeng push handlers on the given PushAgent. A message handler covers pass-through and
 * notification messages, and a click handler covers opened notifications. Both mostly log and
 * delegate to the library's default behavior. The standard reaction to pushes is kept, while
 * custom and extra fields are written to the log.
 */
package com.dalvotix.android.helper;

import android.content.Context;

import com.company.basesdk.log.Logger;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.Map;

/**
 * 配置推送消息处理
 */
public class PushMessageConfigurer {

    public static void configurePushHandlers(PushAgent mPushAgent) {
        //设置推送的消息处理，包括透传和通知
        UmengMessageHandler messageHandler = new UmengMessageHandler() {

            @Override
            public void dealWithCustomMessage(Context context, final UMessage msg) {
                super.dealWithCustomMessage(context, msg);
            }

            @Override
            public void dealWithNotificationMessage(Context context, UMessage msg) {

                Logger.logWithTag("testMsg", "dealWithNotificationMessage=========");
                //调用super，会展示通知，不调用super，则不展示通知。
                super.dealWithNotificationMessage(context, msg);
            }
        };
        // Registering this handler replaces the agent's default one; since both overrides call
        // super, the default display of messages is kept.
        mPushAgent.setMessageHandler(messageHandler);

        /**
         * 自定义通知打开动作
         */
        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                Logger.logWithTag("testMsg", "------" + msg.custom);
                Map<String, String> extra = msg.extra;
                for (Map.Entry<String, String> entry : extra.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    Logger.logWithTag("testMsg", "key-----" + key + ", value----" + value);
                }
            }

            @Override
            public void launchApp(Context context, UMessage msg) {
                super.launchApp(context, msg);

            }

            @Override
            public void openActivity(Context context, UMessage msg) {
                // Logs the extras first, then lets the default handling open the activity.
                Logger.logWithTag("testMsg", "--openActivity----" + msg.custom);
                Map<String, String> extra = msg.extra;
                for (Map.Entry<String, String> entry : extra.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    Logger.logWithTag("testMsg", "openActivity---key-----" + key + ", value----" + value);
                }
                super.openActivity(context, msg);
            }

            @Override
            public void openUrl(Context context, UMessage msg) {
                // Logs msg.custom, then leaves opening the URL to the default handler.
                Logger.logWithTag("testMsg", "--openUrl----" + msg.custom);
                super.openUrl(context, msg);
            }
        };
        mPushAgent.setNotificationClickHandler(notificationClickHandler);   //设置通知点击处理

    }
}
