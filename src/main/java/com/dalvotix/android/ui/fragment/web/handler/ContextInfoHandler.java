/*
 * Returns UserSessionUtils' shop-info JSON for the injected Context and ignores the request data.
 */
package com.dalvotix.android.ui.fragment.web.handler;

import com.dalvotix.android.helper.UserSessionUtils;

/**
 * 获取环境参数
 */
public class ContextInfoHandler extends BaseJsHandler {
    @Override
    public String handle(String requestData) {
        return UserSessionUtils.buildShopInfoJson(getContext());
    }
}
