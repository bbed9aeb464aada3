/*
 * Base for native handlers that page JavaScript calls. It holds per-call context that is injected
 * through setters: the Context, the hosting fragment, its WebView, a loading dialog and two
 * printer controllers. Subclasses read these back through the getters inside handle. Every field
 * starts null, so the dispatcher must set the ones a subclass reads before it calls handle. The
 * registry keeps one instance per name, so the values persist between calls and reflect the last
 * setter calls.
 */
package com.dalvotix.android.ui.fragment.web.handler;

import android.content.Context;

import com.app.beiyangprint.PrintController;
import com.app.yinmeiprint.PrinterManager;
import com.tencent.smtt.sdk.WebView;
import com.dalvotix.android.ui.fragment.web.BaseWebFragment;
import com.dalvotix.commonsdk.utils.LoadingDialog;

/**
 * js 调原生，扩展handle使用
 */
public abstract class BaseJsHandler implements JsHandler {
    /**
     * Subclasses use this to read stored printer settings, build shop info and show toasts.
     */
    private Context context = null;
    private String action = null;

    private BaseWebFragment webFragment = null;
    private String pageUrl = null;
    private WebView webView = null;

    /**
     * The print handlers show this when a printer connects and dismiss it once a result message
     * arrives.
     */
    private LoadingDialog loadingDialog = null;
    /**
     * PrintBillHandler uses yinmeiPrinter through connectWifi and printBitmap. PrintPriceHandler
     * uses beiyangPrinter through connectDefaultDevice and printBitmap.
     */
    private PrinterManager yinmeiPrinter = null;
    private PrintController beiyangPrinter = null;

    public WebView getWebView() {
        return webView;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setBeiyangPrinter(PrintController printer) {
        this.beiyangPrinter = printer;
    }

    public void setYinmeiPrinter(PrinterManager printer) {
        this.yinmeiPrinter = printer;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    public void setWebFragment(BaseWebFragment webFragment) {
        this.webFragment = webFragment;
    }

    public void setLoadingDialog(LoadingDialog loadingDialog){
        this.loadingDialog = loadingDialog;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public Context getContext() {
        return context;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public BaseWebFragment getWebFragment() {
        return webFragment;
    }

    public LoadingDialog getLoadingDialog(){
        return loadingDialog;
    }
    public PrinterManager getYinmeiPrinter() {
        return yinmeiPrinter;
    }


    public PrintController getBeiyangPrinter() {
        return beiyangPrinter;
    }
}
