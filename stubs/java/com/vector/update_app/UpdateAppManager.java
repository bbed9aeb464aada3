package com.vector.update_app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.widget.Toast;

import com.vector.update_app.listener.ExceptionHandler;
import com.vector.update_app.listener.IUpdateDialogFragmentListener;
import com.vector.update_app.utils.AppUpdateUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the update_app library's UpdateAppManager: asks the HttpManager for the update
 * info (GET with the params), lets the callback parse it, offers the update in a dialog (a forced
 * one cannot be declined), downloads the APK through the HttpManager and starts its install.
 */
public class UpdateAppManager {

    private final Builder builder;

    private UpdateAppManager(Builder builder) {
        this.builder = builder;
    }

    public void checkNewApp(final UpdateCallback callback) {
        builder.httpManager.asyncGet(builder.updateUrl, builder.params, new HttpManager.Callback() {
            @Override
            public void onResponse(String result) {
                callback.onAfter();
                try {
                    UpdateAppBean bean = callback.parseJson(result);
                    // This stub sends an update bean straight to its own dialog and does nothing
                    // when there is no update. The library instead hands the bean to the
                    // callback's hasNewApp, whose default shows the dialog, and calls noNewApp
                    // when there is nothing new.
                    if (bean != null && bean.isUpdate()) showUpdateDialog(bean);
                } catch (Exception e) {
                    handle(e);
                }
            }

            @Override
            public void onError(String error) {
                callback.onAfter();
                handle(new Exception(error));
            }
        });
    }

    private void showUpdateDialog(final UpdateAppBean bean) {
        final Activity activity = builder.activity;
        if (activity.isFinishing()) return;
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity)
                .setTitle("是否升级到" + bean.getNewVersion() + "版本？")
                .setMessage(bean.getUpdateLog())
                .setCancelable(!bean.isConstraint())
                .setPositiveButton("立即升级", (d, which) -> download(bean));
        if (!bean.isConstraint()) {
            dialog.setNegativeButton("以后再说", (d, which) -> declined(bean))
                    .setOnCancelListener(d -> declined(bean));
        }
        AlertDialog shown = dialog.show();
        if (builder.themeColor != 0) {
            shown.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(builder.themeColor);
        }
    }

    private void declined(UpdateAppBean bean) {
        if (builder.dialogListener != null) builder.dialogListener.onUpdateNotifyDialogCancel(bean);
    }

    private void download(final UpdateAppBean bean) {
        final Activity activity = builder.activity;
        File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
        final ProgressDialog progress = new ProgressDialog(activity);
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progress.setTitle("正在下载");
        progress.setMax(100);
        progress.setCancelable(false);
        builder.httpManager.download(bean.getApkFileUrl(), dir.getAbsolutePath(),
                "update_" + bean.getNewVersion() + ".apk", new HttpManager.FileCallback() {
                    @Override
                    public void onBefore() {
                        progress.show();
                    }

                    @Override
                    public void onProgress(float fraction, long total) {
                        progress.setProgress((int) (fraction * 100));
                    }

                    @Override
                    public void onResponse(File file) {
                        progress.dismiss();
                        try {
                            AppUpdateUtils.installApp(activity, file);
                        } catch (IOException e) {
                            handle(e);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        progress.dismiss();
                        Toast.makeText(activity, "下载失败：" + error, Toast.LENGTH_SHORT).show();
                        // A forced update offers itself again.
                        if (bean.isConstraint()) showUpdateDialog(bean);
                    }
                });
    }

    private void handle(Exception e) {
        if (builder.exceptionHandler != null) builder.exceptionHandler.onException(e);
    }

    public static class Builder {
        private Activity activity;
        private String updateUrl;
        private ExceptionHandler exceptionHandler;
        private Map<String, String> params = new HashMap<>();
        private HttpManager httpManager;
        private int themeColor;
        private IUpdateDialogFragmentListener dialogListener;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setUpdateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
            return this;
        }

        public Builder handleException(ExceptionHandler handler) {
            this.exceptionHandler = handler;
            return this;
        }

        public Builder setParams(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public Builder setHttpManager(HttpManager httpManager) {
            this.httpManager = httpManager;
            return this;
        }

        public Builder setThemeColor(int color) {
            this.themeColor = color;
            return this;
        }

        public Builder setUpdateDialogFragmentListener(IUpdateDialogFragmentListener listener) {
            this.dialogListener = listener;
            return this;
        }

        public UpdateAppManager build() {
            return new UpdateAppManager(this);
        }
    }
}
