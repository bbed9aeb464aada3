/*
 * A single shared instance that loads the given URL straight into the fragment's WebView, with no
 * checks on the URL.
 */
package com.dalvotix.android.ui.fragment.web.route;

import com.dalvotix.android.ui.fragment.web.BaseWebFragment;

/**
 * Opens a URL in a web fragment's WebView.
 */
public final class RouteManager {
    private static final RouteManager INSTANCE = new RouteManager();

    public static RouteManager getInstance() {
        return INSTANCE;
    }

    public void navigate(BaseWebFragment fragment, String url) {
        fragment.getWebView().loadUrl(url);
    }
}
