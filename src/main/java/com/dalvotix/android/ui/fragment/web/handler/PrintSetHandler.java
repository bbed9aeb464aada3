/*
 * Handles the page's call to open printer setup. It reads "type" from the JSON request, opens the
 * matching setup screen in web mode on the main thread, and always answers the bridge with null.
 */
package com.dalvotix.android.ui.fragment.web.handler;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.dalvotix.android.ui.activity.print.BPrintSetActivity;
import com.dalvotix.android.ui.activity.print.WPrintSetActivity;

/**
 * 打开打印机设置
 */
public class PrintSetHandler extends BaseJsHandler {
    @Override
    public String handle(String requestData) {
        // Types as in PrintAddressHandler. The setup posts the connected printer on "printSet",
        // which UrlWebFragment hands to the page. Other types open nothing.
        int type = JSON.parseObject(requestData).getIntValue("type");
        Activity activity = getWebFragment().getActivity();
        // A missing "type" reads as 0 from getIntValue and, like any value other than 1 and 2,
        // falls through without opening a screen.
        switch (type) {
            case 1://价格打印机
                activity.runOnUiThread(() -> BPrintSetActivity.actionStart(activity, BPrintSetActivity.TYPE_WEB));
                break;
            case 2://单据打印机
                activity.runOnUiThread(() -> WPrintSetActivity.actionStart(activity, WPrintSetActivity.TYPE_WEB));
                break;
        }
        // The bridge gets its answer at once, before the setup screen has even opened.
        return null;
    }
}
