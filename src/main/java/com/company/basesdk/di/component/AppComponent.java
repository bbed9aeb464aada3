/*
 * The four app-wide dependencies every screen component reads: the Application, the activity list,
 * the service factory and the shared Rx error handler.
 */
package com.company.basesdk.di.component;

import android.app.Application;

import com.company.basesdk.manager.AppManager;
import com.company.basesdk.manager.ServiceManager;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

/**
 * The app-wide objects that every screen component takes from. The Application provides it
 * through {@link com.company.basesdk.base.App}.
 */
public interface AppComponent {
    Application application();

    AppManager appManager();

    ServiceManager serviceManager();

    RxErrorHandler rxErrorHandler();
}
