/*
 * Receives calls from page JavaScript as a JSON string and reads its "action" field. It looks up
 * the handler registered for that action and fills the handler with the fragment's context, URL,
 * WebView, loading dialog and printers. It then returns the handler's string result to the page.
 */
package com.dalvotix.android.ui.fragment.web;

import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.company.basesdk.log.Logger;
import com.dalvotix.android.ui.fragment.web.handler.BaseJsHandler;
import com.dalvotix.android.ui.fragment.web.handler.JsHandlerRegistry;

public final class JsBridge {
    private final BaseWebFragment fragment;

    private JsBridge(BaseWebFragment fragment) {
        this.fragment = fragment;
    }

    public static JsBridge create(BaseWebFragment fragment) {
        return new JsBridge(fragment);
    }

    @JavascriptInterface
    public String event(String info) {
        Logger.log("event----" + info);
        // Input that is not a JSON object fails here in fastjson; a missing "action" key yields
        // null.
        String action = JSON.parseObject(info).getString("action");
        BaseJsHandler target = JsHandlerRegistry.getInstance().getHandler(action);
        if (target != null) {
            // The setters run on every dispatch, so the handler sees this fragment's current
            // state; the WebView may be null if the fragment's view is gone.
            target.setAction(action);
            target.setWebFragment(fragment);
            target.setContext(fragment.getContext());
            target.setPageUrl(fragment.getUrl());
            target.setWebView(fragment.getWebView());
            target.setLoadingDialog(fragment.getLoadingDialog());
            target.setBeiyangPrinter(fragment.getBeiyangPrinter());
            target.setYinmeiPrinter(fragment.getYinmeiPrinter());
            return target.handle(info);
        }
        // The page receives null for actions with no registered handler.
        return null;
    }
}
