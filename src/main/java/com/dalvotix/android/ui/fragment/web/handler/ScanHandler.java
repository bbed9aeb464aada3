/*
 * Handles the page's call to open the code scanner: it reads "type" from the JSON request, starts
 * QRCodeActivity with it on the main thread, and answers the bridge at once with null.
 */
package com.dalvotix.android.ui.fragment.web.handler;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.dalvotix.android.ui.activity.QRCodeActivity;

/**
 * 打开扫码
 */
public class ScanHandler extends BaseJsHandler {
    @Override
    public String handle(String requestData) {
        // "type" is the scanner's code type (QRCodeActivity.CODE_SP ... CODE_XP). The scanner posts
        // the code on "scanResult", which UrlWebFragment hands to the page.
        int type = JSON.parseObject(requestData).getIntValue("type");
        // A request with no "type" reaches the scanner as 0, the value getIntValue gives for a
        // missing key.
        Activity activity = getWebFragment().getActivity();
        // The bridge calls in on the JavaBridge thread; screens are started from the main one.
        activity.runOnUiThread(() -> QRCodeActivity.actionStart(activity, type));
        return null;
    }
}
