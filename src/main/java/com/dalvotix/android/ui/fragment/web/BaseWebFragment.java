/*
 * Base for fragments whose content is one X5 WebView. That WebView is built in onCreate, before
 * any view exists, and set up by the subclass's configurator. The WebView exposes JsBridge to page
 * scripts under "yh_store". A loading dialog and two printer handles are created alongside it and
 * passed to JS handlers through the getters. The lifecycle runs onCreate, onCreateView (which
 * returns createContentView), onViewCreated and then initView. onPause and onResume are forwarded
 * to the WebView, and onDestroy destroys it and releases the Yinmei printer.
 */
package com.dalvotix.android.ui.fragment.web;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.smtt.sdk.WebView;
import com.dalvotix.android.ui.fragment.web.route.RouteKeys;
import com.dalvotix.commonsdk.utils.LoadingDialog;
import com.app.yinmeiprint.PrinterManager;
import com.app.beiyangprint.PrintController;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

public abstract class BaseWebFragment extends Fragment implements WebViewConfigurator {

    private WebView webView = null;
    private final ReferenceQueue<WebView> webViewReleaseQueue = new ReferenceQueue<>();
    private String url = null;
    /**
     * Gates getWebView. It is true from onCreateView until onDestroyView, and initWebView also
     * sets it.
     */
    private boolean webViewCreated = false;
    private BaseWebFragment parentWebFragment = null;
    private LoadingDialog loadingDialog;
    private PrintController beiyangPrinter;
    private PrinterManager yinmeiPrinter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // With no arguments, url stays null and every later getUrl call throws.
            url = arguments.getString(RouteKeys.URL.name());
        }
        // Runs during onCreate, so the subclass's configurator and client getters are called
        // before its view exists.
        initWebView();
        loadingDialog = new LoadingDialog(getActivity());
        yinmeiPrinter = PrinterManager.getInstance().init(getActivity());
        beiyangPrinter = PrintController.getInstance().init(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Set before createContentView so that a subclass returning getWebView() receives the
        // instance rather than null.
        webViewCreated = true;
        return createContentView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(savedInstanceState, view);
    }

    public abstract void initView(Bundle savedInstanceState, View view);

    public abstract boolean handleBackPressed();

    public abstract View createContentView();

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        // Only the Yinmei printer gets a release call; the Beiyang handle is just dropped.
        yinmeiPrinter.release();
        yinmeiPrinter = null;
        beiyangPrinter = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The WebView itself survives until onDestroy, but getWebView returns null from here on.
        webViewCreated = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    private void initWebView(){
        // A second call tears down the existing WebView and returns without creating another one.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            return;
        }
        WebViewConfigurator initializer = getWebViewConfigurator();
        if (initializer == null) {
            throw new NullPointerException("Initializer is null!");
        }
        webView = new WeakReference<WebView>(new WebView(getContext()), webViewReleaseQueue).get();
        // Later setters act on whatever WebView the configurator returns, which may differ from
        // the one passed in.
        webView = initializer.configure(webView);
        webView.setWebViewClient(initializer.getWebViewClient());
        webView.setWebChromeClient(initializer.getWebChromeClient());
        // Page scripts reach JsBridge.event through the global object name "yh_store".
        webView.addJavascriptInterface(JsBridge.create(this), "yh_store");
        webViewCreated = true;
    }


    public abstract WebViewConfigurator getWebViewConfigurator();

    public WebView getWebView() {
        // Returns null both when no WebView exists and between onDestroyView and the next
        // onCreateView.
        return webView == null ? null : (webViewCreated ? webView : null);
    }

    public LoadingDialog getLoadingDialog() {
        return loadingDialog;
    }

    public PrintController getBeiyangPrinter() {
        return beiyangPrinter;
    }

    public PrinterManager getYinmeiPrinter() {
        return yinmeiPrinter;
    }

    public String getUrl() {
        if (url == null) {
            // Callers such as JsBridge.event and UrlWebFragment.initView fail here when the
            // fragment was created without a URL argument.
            throw new NullPointerException("URL IS NULL!");
        }
        return this.url;
    }

}
