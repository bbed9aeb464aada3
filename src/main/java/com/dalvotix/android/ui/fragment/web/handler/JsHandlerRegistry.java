/*
 * Process-wide map from action names to handler instances, reached through a lazily created
 * singleton.
 */
package com.dalvotix.android.ui.fragment.web.handler;

import android.support.annotation.NonNull;

import java.util.HashMap;

/**
 * js的注册器
 */
public class JsHandlerRegistry {
    /**
     * The map is static, so all callers share one instance per name. Registering a name again
     * replaces the earlier handler.
     */
    private static final HashMap<String, BaseJsHandler> handlers = new HashMap<>();

    private static class Holder {
        private static final JsHandlerRegistry instance = new JsHandlerRegistry();
    }

    public static JsHandlerRegistry getInstance() {
        return JsHandlerRegistry.Holder.instance;
    }

    public BaseJsHandler getHandler(@NonNull String handlerName) {
        BaseJsHandler handler = handlers.get(handlerName);

        // An unknown name gets a fresh EmptyHandler that is never stored, so callers never receive
        // null.
        if (handler == null) handler = new EmptyHandler();
        return handler;
    }

    public JsHandlerRegistry register(@NonNull String handlerName, @NonNull BaseJsHandler handler) {
        handlers.put(handlerName, handler);
        // Returning this lets registrations be chained.
        return this;
    }

    private JsHandlerRegistry() {
    }
}
