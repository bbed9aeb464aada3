package com.lzy.okgo.callback;

import android.util.Log;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

/**
 * Stand-in for OkGo's base callback. convertResponse runs on the network thread; the other
 * methods on the main thread.
 */
public abstract class AbsCallback<T> {

    /**
     * Unlike OkGo's callback, this one has no onCacheSuccess, uploadProgress or onFinish.
     */
    public abstract T convertResponse(okhttp3.Response response) throws Throwable;

    public void onStart(Request<T, ? extends Request> request) {
    }

    public void downloadProgress(Progress progress) {
    }

    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
        Log.w("OkGo", "request failed", response.getException());
    }
}
