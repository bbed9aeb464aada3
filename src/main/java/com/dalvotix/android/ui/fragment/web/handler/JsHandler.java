/*
 * Contract for native actions called from page JavaScript: a request string goes in and a response
 * string, possibly null, comes out.
 */
package com.dalvotix.android.ui.fragment.web.handler;

/**
 * js 调原生，的基础定义
 */
public interface JsHandler {
    String handle(String requestData);
}
