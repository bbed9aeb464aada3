package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Stand-in for OkGo's base request: collects params, runs the call on okhttp3 and hands every
 * callback (start, progress, success or error) to the main thread.
 */
public abstract class Request<T, R extends Request> {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected final String url;
    protected final Map<String, String> params = new LinkedHashMap<>();

    protected Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R params(Map<String, String> params) {
        this.params.putAll(params);
        return (R) this;
    }

    protected abstract okhttp3.Request build();

    /** Runs r on the main thread, after the callbacks posted before it. */
    public static void post(Runnable r) {
        MAIN.post(r);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void execute(AbsCallback<? extends T> callback) {
        final AbsCallback cb = callback;
        post(() -> cb.onStart(this));
        OkGo.getOkHttpClient().newCall(build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                post(() -> cb.onError(Response.error(e, null)));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response raw) {
                try {
                    if (!raw.isSuccessful()) throw new IOException("HTTP " + raw.code());
                    Object body = cb.convertResponse(raw);
                    post(() -> cb.onSuccess(Response.success(body, raw)));
                } catch (Throwable t) {
                    post(() -> cb.onError(Response.error(t, raw)));
                } finally {
                    raw.close();
                }
            }
        });
    }
}
