/*
 * Supplies the setup step and both clients; BaseWebFragment.initWebView applies them in the order
 * configure, WebViewClient, WebChromeClient.
 */
package com.dalvotix.android.ui.fragment.web;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public interface WebViewConfigurator {

    WebView configure(WebView webView);

    WebViewClient getWebViewClient();

    WebChromeClient getWebChromeClient();
}
