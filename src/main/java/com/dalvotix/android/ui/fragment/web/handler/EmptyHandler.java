/*
 * Fallback the registry hands out for unknown names; it ignores its input and returns null.
 */
package com.dalvotix.android.ui.fragment.web.handler;

/**
 * 未注册 handler 时使用的空实现
 */
public class EmptyHandler extends BaseJsHandler {
    @Override
    public String handle(String requestData) {
        return null;
    }
}
