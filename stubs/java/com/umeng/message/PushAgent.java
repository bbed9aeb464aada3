package com.umeng.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.umeng.message.entity.UMessage;

/**
 * Stand-in for Umeng push's PushAgent, with no push server behind it: aliases are kept on the
 * device, a message handed to receive() arrives as if pushed, and a tap on its notification goes
 * to the click handler.
 */
public class PushAgent {

    static final String EXTRA_ID = "umeng_message_id";
    private static PushAgent instance;

    private final Context context;
    private final SharedPreferences aliases;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final SparseArray<UMessage> shown = new SparseArray<>();
    private UmengMessageHandler messageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler();

    private PushAgent(Context context) {
        this.context = context;
        this.aliases = context.getSharedPreferences("umeng_push_alias", Context.MODE_PRIVATE);
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                int id = intent.getIntExtra(EXTRA_ID, -1);
                UMessage msg = shown.get(id);
                shown.remove(id);
                if (msg != null) clickHandler.handleMessage(c, msg);
            }
        }, new IntentFilter(clickAction(context)));
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PushAgent(context.getApplicationContext());
        }
        return instance;
    }

    static String clickAction(Context context) {
        return context.getPackageName() + ".UMENG_NOTIFICATION_CLICK";
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        this.messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        this.clickHandler = handler;
    }

    /** Binds alias under aliasType, replacing the alias that type had. */
    public void setAlias(String alias, String aliasType, UTrack.ICallBack callback) {
        // The callback runs at once on the calling thread and always reports success, while
        // Umeng's PushAgent reports only after its server has answered.
        aliases.edit().putString(aliasType, alias).apply();
        callback.onMessage(true, "alias " + aliasType + ":" + alias + " set");
    }

    public void deleteAlias(String alias, String aliasType, UTrack.ICallBack callback) {
        boolean bound = alias.equals(aliases.getString(aliasType, null));
        if (bound) aliases.edit().remove(aliasType).apply();
        callback.onMessage(bound, bound ? "alias " + aliasType + ":" + alias + " deleted" : "alias not bound");
    }

    /** Delivers msg to the message handler on the main thread, as a push would. */
    public void receive(final UMessage msg) {
        main.post(() -> messageHandler.handleMessage(context, msg));
    }

    int remember(UMessage msg) {
        int id = msg.msg_id != null ? msg.msg_id.hashCode() : (int) System.nanoTime();
        shown.put(id, msg);
        return id;
    }
}
