/*
 * Tracks page loads in the WebView. onPageStarted and onPageFinished notify the WebStateListener
 * when one is set. onPageFinished also logs the cookie length for the API host and turns network
 * images back on. Each URL the WebView offers for override is handed to UrlRouter together with
 * the owning fragment.
 */
package com.dalvotix.android.ui.fragment.web.client;

import android.graphics.Bitmap;

import com.company.basesdk.log.Logger;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.company.basesdk.manager.ServiceManager;
import com.dalvotix.android.ui.fragment.web.BaseWebFragment;
import com.dalvotix.android.ui.fragment.web.WebStateListener;
import com.dalvotix.android.ui.fragment.web.route.UrlRouter;

/**
 * 页面加载
 */
public class PageLoadClient extends WebViewClient {
    private WebStateListener pageListener;
    private final BaseWebFragment webFragment;

    public PageLoadClient(BaseWebFragment webFragment) {
        this.webFragment = webFragment;
    }

    private void syncCookies() {
        // 检查cookie，只记录长度，不写出内容
        CookieManager cookieManager = CookieManager.getInstance();
        // The lookup is keyed on the API host plus a trailing slash. A null cookie string is
        // logged as length 0.
        if (cookieManager.hasCookies()) {
            String cookieStr = cookieManager.getCookie(ServiceManager.apiHost() + "/");
            Logger.logTag("cookieTest", "syncCookie----------" + (cookieStr == null ? 0 : cookieStr.length()));
        }
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        // Cookies are checked before the listener is told the page finished.
        syncCookies();
        if (pageListener != null) {
            pageListener.onFinished();
        }
        // 页面加载完成后再加载网络图片
        webView.getSettings().setBlockNetworkImage(false);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
        if (pageListener != null) {
            pageListener.onStarted();
        }
    }


    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, final String url) {
        // The router's answer is returned as is: true keeps the WebView from loading the URL
        // itself, and false lets it load normally.
        return UrlRouter.getInstance().route(webFragment, url);
    }
}
