package com.dalvotix.android.handler;

import android.os.Looper;
import android.os.Message;

/**
 * Waits 500ms after the last text before passing it to the listener,
 * so that texts arriving in quick succession are delivered only once
 */

public class DelayedTextDispatcher implements WeakHandler.MessageListener {

    private final static int EVENT_ID = 1;

    private TextListener listener;
    private WeakHandler handler;
    private String pendingText;
    private DelayedSendTask sendTask = new DelayedSendTask();
    private int delayMillis = 500;

    public DelayedTextDispatcher(Looper looper) {
        handler = new WeakHandler(looper, this);
    }

    @Override
    public void onMessage(Message msg) {
        // The text is read here at delivery time, not when posted. With no listener set, it is
        // dropped rather than kept.
        if (listener != null) {
            listener.onText(pendingText);
        }
    }

    public void setListener(TextListener listener) {
        this.listener = listener;
    }

    public void dispatchText(String text) {
        pendingText = text;
        // Remove the pending "sendTask" from the queue, so only the latest text is sent
        if (sendTask != null) {
            handler.removeCallbacks(sendTask);
        }
        // Each call restarts the wait, so texts at 0ms and 300ms yield one delivery, of the second
        // text, at 800ms.
        handler.postDelayed(sendTask, delayMillis);
    }


    /**
     * Posts the message that delivers the pending text
     */
    private class DelayedSendTask implements Runnable {

        @Override
        public void run() {
            handler.sendEmptyMessage(EVENT_ID);
        }
    }

    /**
     * Receives the dispatched text
     */
    public interface TextListener {
        void onText(String text);
    }
}
