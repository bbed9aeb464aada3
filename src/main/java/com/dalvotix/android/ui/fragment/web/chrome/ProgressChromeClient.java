/*
 * Drives a WebViewProgressBar from the WebView's load progress and receives the page's
 * file-chooser requests. onProgressChanged shows the bar while a page loads and clamps the shown
 * value to at least 10. When progress reaches 100 it hides the bar 200 ms later. Both file-chooser
 * entry points store the page's callback in a field and then call resetFileChooser. JavaScript
 * alerts keep the default WebChromeClient behaviour.
 */
package com.dalvotix.android.ui.fragment.web.chrome;

import android.net.Uri;
import android.os.Handler;
import android.view.View;

import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.dalvotix.android.ui.fragment.web.BaseWebFragment;
import com.dalvotix.android.ui.fragment.web.widget.WebViewProgressBar;

/**
 * 加载进度
 */
public class ProgressChromeClient extends WebChromeClient {
    private final BaseWebFragment webFragment;
    private WebViewProgressBar progressBar;
    private ValueCallback<Uri> fileCallback;
    private ValueCallback<Uri[]> filePathCallbacks;

    public ProgressChromeClient(BaseWebFragment webFragment, WebViewProgressBar progressBar) {
        this.webFragment = webFragment;
        this.progressBar = progressBar;
    }

    @Override
    public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
        return super.onJsAlert(webView, url, message, result);
    }


    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // At 100 the bar is filled first and then hidden through a Handler on the calling thread's
        // Looper, so the full bar stays visible for about 200 ms.
        if (newProgress == 100) {
            progressBar.setProgress(100);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                }
            }, 200);
        } else {
            // Any value below 100 shows the bar again after an earlier load hid it.
            if (progressBar.getVisibility() == View.GONE)
                progressBar.setVisibility(View.VISIBLE);
        }
        // Floor of 10: a reported 3 is shown, and passed to super, as 10, so the bar is never
        // drawn empty. Values from 10 to 100 pass through unchanged.
        if (newProgress < 10) {
            newProgress = 10;
        }
        progressBar.setProgress(newProgress);
        super.onProgressChanged(view, newProgress);
    }

    /**
     * 文件选择
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        // The multi-file (Uri[]) callback goes in its own field. The single-Uri callback from
        // openFileChooser is kept separately in fileCallback.
        filePathCallbacks = filePathCallback;
        resetFileChooser();
        // Returning true reports the chooser request as taken by the app rather than by the
        // WebView.
        return true;
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        this.fileCallback = valueCallback;
        resetFileChooser();
    }

    private void resetFileChooser() {
        // 暂不处理文件选择
    }

}
