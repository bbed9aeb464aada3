/*
 * Applies a fixed setup to a WebView. It accepts cookies, including third-party cookies, hides
 * scrollbars, consumes long presses, enables JavaScript and storage, turns zoom off and extends
 * the user agent. It then copies the cookies saved by SharedPrefsCookiePersistor into the global
 * X5 cookie store, so pages send the same cookies as the app's HTTP client. setup is the only
 * entry point, and syncing runs last.
 */
package com.dalvotix.android.ui.fragment.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.View;

import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.dalvotix.android.http.cookie.persistence.SharedPrefsCookiePersistor;
import com.dalvotix.commonsdk.utils.StringUtils;

import java.util.List;

import okhttp3.Cookie;

class WebViewSetup {

    private Context context;

    public WebViewSetup(Context context) {
        this.context = context;
    }

    private void syncCookies() {
        List<Cookie> list = new SharedPrefsCookiePersistor(context).loadAll();
        String cookie = null;
        // Only the first stored cookie is checked for blankness; an empty list leaves cookie null
        // and skips the sync.
        if (list.size() > 0) {
            cookie = list.get(0).toString();
        }
        if (StringUtils.isBlank(cookie)) {
            return;
        }
        CookieManager manager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Session cookies are cleared before writing. API 21 and up uses removeSessionCookies
            // and flush, and older versions use removeSessionCookie and CookieSyncManager.
            manager.removeSessionCookies(null);
            manager.flush();
        } else {
            manager.removeSessionCookie();
            CookieSyncManager.getInstance().sync();
        }
        manager.setAcceptCookie(true);
        for (Cookie c : list) {
            // OkHttp's Cookie.toString gives a Set-Cookie style string with its attributes, stored
            // under the cookie's domain.
            manager.setCookie(c.domain(), c.toString());
        }
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    public WebView setup(WebView webView) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the WebView's own long-press handling
                // never runs.
                return true;
            }
        });

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // The suffix is appended with no separator: a default agent ending in Safari/537.36
        // becomes Safari/537.36dalvotix.
        settings.setUserAgentString(settings.getUserAgentString() + "dalvotix");
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setSupportZoom(false);
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setSavePassword(false);
        settings.setBlockNetworkImage(false);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // CookieManager is a process-wide singleton, so this sync affects every WebView, not just
        // this one.
        syncCookies();
        return webView;
    }


}
