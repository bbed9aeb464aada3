/*
 * Adapts the OkGo HTTP client to the update library's HttpManager interface, so update checks and
 * package downloads run as OkGo requests. Each method builds a request, runs it asynchronously and
 * passes OkGo's callbacks on to the HttpManager callback supplied by the caller. Text responses go
 * on as the raw body string and downloads as the saved File. Every onError path reports the same
 * fixed text, so the status code and exception never reach the caller.
 */
package com.dalvotix.android.http.updateApp;

import android.support.annotation.NonNull;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.vector.update_app.HttpManager;

import java.io.File;
import java.util.Map;

/**
 * AppUpdate 的 HttpManager 接口实现
 *
 * Desc:   http请求加载与回调 使用OkGo请求方式
 */
@SuppressWarnings("ALL")
public class OkGoUpdateHttpUtil implements HttpManager {

    @Override
    public void asyncGet(@NonNull String url, @NonNull Map<String, String> params, @NonNull final HttpManager.Callback callback) {
        GetRequest request = OkGo.get(url);
        // For a GET, OkGo sends this map as URL query parameters. No headers or other options are
        // set.
        request.params(params);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                callback.onResponse(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                // The base handler runs first. The caller then gets only the fixed text, not the
                // response's status or cause.
                super.onError(response);
                callback.onError("异常");
            }
        });
    }

    @Override
    public void asyncPost(@NonNull String url, @NonNull Map<String, String> params, @NonNull final HttpManager.Callback callback) {
        PostRequest request = OkGo.post(url);
        // For a POST, the same map goes in the request body as form parameters rather than in the
        // URL.
        request.params(params);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                callback.onResponse(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                callback.onError("异常");
            }
        });
    }

    @Override
    public void download(@NonNull String url, @NonNull String path, @NonNull String fileName, @NonNull final HttpManager.FileCallback callback) {
        OkGo.get(url)
                .execute(new com.lzy.okgo.callback.FileCallback(path, fileName) {

                    @Override
                    public void onStart(Request<File, ? extends Request> request) {
                        super.onStart(request);
                        // onBefore fires when OkGo starts the request, before any bytes arrive.
                        callback.onBefore();
                    }

                    @Override
                    public void downloadProgress(Progress progress) {
                        super.downloadProgress(progress);
                        // fraction runs from 0 to 1 and totalSize is the full length in bytes. For
                        // example, 512 KB received of 2 MB gives 0.25.
                        callback.onProgress(progress.fraction,progress.totalSize);
                    }

                    @Override
                    public void onSuccess(Response<File> response) {
                        // The body is the saved File. It is handed on only after the download has
                        // finished.
                        callback.onResponse(response.body());
                    }

                    @Override
                    public void onError(Response<File> response) {
                        super.onError(response);
                        callback.onError("异常");
                    }
                });
    }
}
