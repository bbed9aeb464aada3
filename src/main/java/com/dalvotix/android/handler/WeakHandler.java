package com.dalvotix.android.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Handler that holds its listener only through a weak reference
 */
public class WeakHandler extends Handler {

    /**
     * Use a weak reference so the listener can still be collected
     */
    private WeakReference<MessageListener> mListenerRef;

    /**
     * Messages run on the thread of the given looper, not on the caller's thread.
     */
    public WeakHandler(Looper looper, MessageListener listener) {
        super(looper);
        mListenerRef = new WeakReference<>(listener);
    }

    @Override
    public void handleMessage(Message msg) {
        // Once the listener has been collected, incoming messages are dropped without notice.
        MessageListener listener = mListenerRef.get();
        if (listener != null) {
            listener.onMessage(msg);
        }
    }

    public interface MessageListener {
        void onMessage(Message msg);
    }
}
