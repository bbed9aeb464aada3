/*
 * Concrete web fragment that loads the URL from its arguments and acts as its own
 * WebViewConfigurator. Its WebView is the whole content view. initView adds a progress bar,
 * navigates through RouteManager and registers for EventBus events; onDestroyView undoes both.
 * Printer-selection and scan events are turned into calls to page JavaScript functions. Back
 * presses walk the WebView history, and onActivityResult turns Bluetooth and other request results
 * into EventBus posts.
 */
package com.dalvotix.android.ui.fragment.web;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.company.basesdk.log.Logger;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.dalvotix.android.ui.fragment.web.route.RouteKeys;
import com.dalvotix.android.ui.fragment.web.route.RouteManager;
import com.dalvotix.android.ui.fragment.web.widget.WebViewProgressBar;
import com.dalvotix.android.ui.fragment.web.client.PageLoadClient;
import com.dalvotix.android.ui.fragment.web.chrome.ProgressChromeClient;
import com.dalvotix.commonsdk.prefs.PrinterDevice;
import com.dalvotix.commonsdk.utils.ToastUtils;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class UrlWebFragment extends BaseWebFragment {

    private WebViewProgressBar progressBar;

    /**
     * The URL is stored under the key that BaseWebFragment.onCreate reads back.
     */
    public static UrlWebFragment newInstance(String url) {
        Bundle bundle = new Bundle();
        bundle.putString(RouteKeys.URL.name(), url);
        UrlWebFragment fragment = new UrlWebFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal.
    private static String escapeJs(String value) {
        // A null value is returned as null, which string concatenation then writes into the script
        // as the text null.
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first so that the escapes added later are not doubled again. For
        // example, a\b'c becomes a\\b\'c.
        return value.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }

    /**
     * Delivered on the main thread, where the WebView call is made.
     */
    @Subscriber(tag = "printSet", mode = ThreadMode.MAIN)
    private void onPrintSet(PrinterDevice item) {
        Logger.logWithTag("testPrint","onPrintSet-------"+item.getName());
        // The subscription is removed in onDestroyView, so this runs only while getWebView returns
        // non-null.
        getWebView().evaluateJavascript("setDefaultPrint('" + escapeJs(item.getName()) + "','" + escapeJs(item.getAddress()) + "')", new ValueCallback() {
            @Override
            public void onReceiveValue(Object o) {
                logResult((String) o);
            }

            public void logResult(String value) {
                Logger.log("setDefaultPrint--back--" + value);
            }
        });
    }

    @Subscriber(tag = "scanResult", mode = ThreadMode.MAIN)
    private void onScanResult(String value) {
        Logger.log("onScanResult-------"+value);
        // Passes the scan result as one escaped string argument to the page function sancDanju.
        getWebView().evaluateJavascript("sancDanju('" + escapeJs(value)+"')", new ValueCallback() {

            @Override
            public void onReceiveValue(Object o) {
                logResult((String) o);
            }

            public void logResult(String value) {
                Logger.log("sancDanju--back--" + value);
            }
        });
    }

    @Subscriber(tag = "web", mode = ThreadMode.MAIN)
    private void logWebEvent(String value) {
        Logger.log("test-------"+value);
    }


    @Override
    public WebView configure(WebView webView) {
        // Settings and cookie syncing are delegated to WebViewSetup.
        return new WebViewSetup(getContext()).setup(webView);
    }

    @Override
    public WebViewConfigurator getWebViewConfigurator() {
        return this;
    }

    @Override
    public void initView(Bundle savedInstanceState, View view) {
        if (getUrl() != null) {
            // progressBar was already created when initWebView called getWebChromeClient during
            // onCreate.
            getWebView().addView(progressBar);
            RouteManager.getInstance().navigate(this, getUrl());
            // Paired with the unregister in onDestroyView, so each view lifetime registers once.
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public boolean handleBackPressed() {
        // Consumes the back press only when the WebView has history; otherwise the caller handles
        // it.
        if (getWebView() != null && getWebView().canGoBack()) {
            getWebView().goBack();
            return true;
        }
        return false;
    }

    @Override
    public View createContentView() {
        return getWebView();
    }

    public WebViewClient getWebViewClient() {
        return new PageLoadClient(this);
    }

    /**
     * Builds a full-width progress bar that starts hidden and hands it to ProgressChromeClient.
     */
    public WebChromeClient getWebChromeClient() {
        progressBar = new WebViewProgressBar(getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        progressBar.setLayoutParams(params);
        progressBar.setVisibility(View.GONE);
        return new ProgressChromeClient(this, progressBar);
    }

    public void closePage() {
        // Finishing is skipped when the fragment is detached or hidden, and is posted to the UI
        // thread so callers on any thread can use it.
        if (getActivity() != null && UrlWebFragment.this.isAdded()) {
            if (isHidden()){
                return;
            }
            getActivity().runOnUiThread(() -> getActivity().finish());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.logWithTag("testdl","--------"+requestCode);
        // Trace: 292 with RESULT_OK posts blue_connect_suc and returns. 292 otherwise shows a
        // toast and reaches the final check, which posts nothing. 291 with RESULT_OK posts
        // wifi_connect_suc. Any other code returns at once.
        switch (requestCode) {
            case 291:
                break;
            // 292: request to enable Bluetooth
            case 292:
                if (resultCode == Activity.RESULT_OK) {
                    Logger.logWithTag("testdl","WebFragment--------\u6253\u5f00\u84dd\u7259\u6210\u529f");
                    EventBus.getDefault().post("", "blue_connect_suc");
                    return;
                }
                ToastUtils.showToast(getActivity(), "\u6253\u5f00\u84dd\u7259\u5931\u8d25");
                break;
            default:
                return;
        }
        if (resultCode == Activity.RESULT_OK) {
            EventBus.getDefault().post("", "wifi_connect_suc");
        }
    }

    @Override
    public void onDestroyView() {
        // Undoes initView, which runs again when the view is recreated.
        EventBus.getDefault().unregister(this);
        // Detaching the bar lets the next initView add it again; a view that still has a parent
        // cannot be added to another.
        getWebView().removeView(progressBar);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
