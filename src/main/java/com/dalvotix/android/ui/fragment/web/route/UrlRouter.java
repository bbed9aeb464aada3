/*
 * A single shared router that holds no state; the boolean from route says whether a link was taken
 * out of the WebView.
 */
package com.dalvotix.android.ui.fragment.web.route;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.dalvotix.android.ui.fragment.web.BaseWebFragment;

/**
 * Routes a link clicked in a page: web links stay in the WebView (false), other schemes (tel:,
 * mailto:, ...) go to the app that handles them (true).
 */
public final class UrlRouter {
    private static final UrlRouter INSTANCE = new UrlRouter();

    public static UrlRouter getInstance() {
        return INSTANCE;
    }

    public boolean route(BaseWebFragment fragment, String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        try {
            fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // Nothing on the phone opens this scheme: the link is dropped.
        }
        // true is returned even when no app took the link, so the WebView never tries to load a
        // non-web scheme itself.
        return true;
    }
}
