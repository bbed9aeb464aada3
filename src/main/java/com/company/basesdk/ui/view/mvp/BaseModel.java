/*
 * Base for models. It keeps the ServiceManager given to the constructor in a protected field,
 * which subclasses use to get endpoint and cache proxies.
 */
package com.company.basesdk.ui.view.mvp;

import android.arch.lifecycle.LifecycleObserver;

import com.company.basesdk.manager.ServiceManager;

/**
 * A model reaching the backend and the cache through the ServiceManager. It observes its view's
 * lifecycle (BasePresenter adds it), so subclasses may mark methods with @OnLifecycleEvent.
 */
public class BaseModel implements LifecycleObserver {
    protected ServiceManager serviceManager;

    public BaseModel(ServiceManager serviceManager) {
        this.serviceManager = serviceManager;
    }
}
