package com.vector.update_app;

import java.io.File;
import java.util.Map;

/**
 * Stand-in for the update_app library's HttpManager: the app supplies the HTTP client that fetches
 * the update info and downloads the APK.
 */
public interface HttpManager {

    void asyncGet(String url, Map<String, String> params, Callback callback);

    void asyncPost(String url, Map<String, String> params, Callback callback);

    void download(String url, String path, String fileName, FileCallback callback);

    interface Callback {
        void onResponse(String result);

        void onError(String error);
    }

    interface FileCallback {
        void onBefore();

        /** progress runs from 0 to 1; total is the full length in bytes. */
        void onProgress(float progress, long total);

        void onResponse(File file);

        void onError(String error);
    }
}
