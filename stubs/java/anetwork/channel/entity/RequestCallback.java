package anetwork.channel.entity;

import android.os.Handler;
import android.os.Looper;

import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.interceptor.Callback;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the anetwork SDK's RequestCallback: hands each event to the caller's listener, on
 * the main thread for RequestEntity.TYPE_MAIN_THREAD requests, else on the network thread.
 */
public class RequestCallback implements Callback {

    private final Callback listener;
    private int requestType;

    public RequestCallback(Callback listener) {
        this.listener = listener;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    @Override
    public void onResponseCode(final int code, final Map<String, List<String>> headers) {
        deliver(() -> listener.onResponseCode(code, headers));
    }

    @Override
    public void onDataReceived(final byte[] data) {
        deliver(() -> listener.onDataReceived(data));
    }

    @Override
    public void onFinish(final DefaultFinishEvent event) {
        deliver(() -> listener.onFinish(event));
    }

    private void deliver(Runnable r) {
        if (requestType == RequestEntity.TYPE_MAIN_THREAD) {
            new Handler(Looper.getMainLooper()).post(r);
        } else {
            r.run();
        }
    }
}
