/*
 * Binds and unbinds the stored user id as a push alias of type "yh" in the Umeng PushAgent, so
 * pushes can be addressed to that user; the results of both calls are only logged.
 */
package com.dalvotix.android.helper;

import android.content.Context;

import com.company.basesdk.log.Logger;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

/**
 * Push 别名绑定 / 解绑
 */
public class PushAliasUtils {

    public static void setUserAlias(Context context) {
        int userId = UserSessionUtils.getUserId(context);
        Logger.log("setAlias------userId--------" + userId);
        // A user id of 0 means no login is stored, so no alias is set.
        if (userId == 0) return;
        PushAgent mPushAgent = PushAgent.getInstance(context);
        mPushAgent.setAlias(String.valueOf(userId), "yh", new UTrack.ICallBack() {

            @Override
            public void onMessage(boolean success, String message) {
                Logger.log("setAlias-----success--" + success + "----msg---" + message);
            }
        });
    }

    public static void deleteUserAlias(Context context) {
        PushAgent mPushAgent = PushAgent.getInstance(context);
        // Unlike setUserAlias there is no zero check, so this must run while the stored id is
        // still present, as logout does.
        mPushAgent.deleteAlias(String.valueOf(UserSessionUtils.getUserId(context)), "yh", new UTrack.ICallBack() {

            @Override
            public void onMessage(boolean success, String message) {
                Logger.log("delAlias-----success--" + success + "----msg---" + message);
            }
        });
    }
}
