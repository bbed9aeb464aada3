/*
 * Calls the page's global nativeCall() function and logs what it returns. The caller immediately
 * receives a fixed string instead of that result.
 */
package com.dalvotix.android.ui.fragment.web.handler;

import android.os.Build;
import android.support.annotation.RequiresApi;

import com.company.basesdk.log.Logger;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;

/**
 * 直接获取js函数返回值
 */
public class EvaluateJsHandler extends BaseJsHandler {
    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public String handle(String ignore) {
        final WebView webView = getWebView();
        // The script is posted to the WebView's thread, so handle returns before nativeCall runs.
        // The fixed string never reflects the page's answer.
        webView.post(()->{
            webView.evaluateJavascript("nativeCall()", new ValueCallback() {
                @Override
                public void onReceiveValue(Object o) {
                    // The script's return value only reaches the log.
                    logResult((String)o);
                }
                public void logResult(String result) {
                    Logger.log("TestEvent----"+result);
                }
            });
        });
        return "这是原生TestEvent执行后返回的";
    }
}
