/*
 * Logs the content field of the page's JSON request under the webLog tag and returns null.
 */
package com.dalvotix.android.ui.fragment.web.handler;

import com.alibaba.fastjson.JSON;
import com.company.basesdk.log.Logger;

/**
 * 页面log
 */
public class LogHandler extends BaseJsHandler {
    @Override
    public String handle(String args) {
        Logger.logTag("webLog", JSON.parseObject(args).getString("content"));
        return null;
    }
}
