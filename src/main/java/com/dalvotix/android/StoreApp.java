/*
 * Application entry point. onCreate prepares cookies, push handling and the JS bridge actions in a
 * fixed order, and getAppComponent builds the shared component the first time a screen asks for
 * it. That component holds one ServiceManager using the persistent cookie jar, plus one error
 * handler. The handler toasts every response error and posts a needLogin event for session
 * failures.
 */
package com.dalvotix.android;

import android.app.Application;
import android.support.annotation.NonNull;

import com.company.basesdk.base.App;
import com.company.basesdk.di.component.AppComponent;
import com.company.basesdk.manager.AppManager;
import com.company.basesdk.manager.ServiceManager;
import com.dalvotix.android.helper.PushMessageConfigurer;
import com.dalvotix.android.http.cookie.PersistentCookieJar;
import com.dalvotix.android.ui.fragment.web.handler.BackHandler;
import com.dalvotix.android.ui.fragment.web.handler.ContextInfoHandler;
import com.dalvotix.android.ui.fragment.web.handler.EvaluateJsHandler;
import com.dalvotix.android.ui.fragment.web.handler.JsHandlerRegistry;
import com.dalvotix.android.ui.fragment.web.handler.LogHandler;
import com.dalvotix.android.ui.fragment.web.handler.PrintAddressHandler;
import com.dalvotix.android.ui.fragment.web.handler.PrintBillHandler;
import com.dalvotix.android.ui.fragment.web.handler.PrintPriceHandler;
import com.dalvotix.android.ui.fragment.web.handler.PrintSetHandler;
import com.dalvotix.android.ui.fragment.web.handler.ScanHandler;
import com.dalvotix.commonsdk.http.ApiException;
import com.dalvotix.commonsdk.utils.ToastUtils;
import com.umeng.message.PushAgent;

import org.simple.eventbus.EventBus;

import java.io.File;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

/**
 * The application: the app-wide component every screen takes its presenter's parts from, push
 * handling and the page actions of the JS bridge.
 */
public class StoreApp extends Application implements App {
    /** The backend's code for a request without a valid session. */
    public static final String NOT_LOGIN = "NOT_LOGIN";

    private AppComponent appComponent;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before getAppComponent, because PersistentCookieJar.getInstance returns null
        // until init has been called.
        PersistentCookieJar.init(this);
        PushMessageConfigurer.configurePushHandlers(PushAgent.getInstance(this));
        // register returns the registry, so the chain maps each page event name to one handler.
        JsHandlerRegistry.getInstance()
                .register("ContextInfoEvent", new ContextInfoHandler())
                .register("PageLogEvent", new LogHandler())
                .register("PrintAddressEvent", new PrintAddressHandler())
                .register("PrintBillEvent", new PrintBillHandler())
                .register("PrintPriceEvent", new PrintPriceHandler())
                .register("PageBackEvent", new BackHandler())
                .register("TestEvent", new EvaluateJsHandler())
                .register("ScanEvent", new ScanHandler())
                .register("PrintSetEvent", new PrintSetHandler());
    }

    @NonNull
    @Override
    public synchronized AppComponent getAppComponent() {
        // Built on the first call and reused afterwards; the method is synchronized so two threads
        // cannot build two components.
        if (appComponent == null) {
            // Cached provider data goes into an rxcache folder inside the app's cache directory.
            ServiceManager serviceManager = new ServiceManager(new File(getCacheDir(), "rxcache"),
                    PersistentCookieJar.getInstance());
            RxErrorHandler errorHandler = RxErrorHandler.builder().with(this)
                    .responseErrorListener((context, t) -> {
                        // Every response error is toasted with its message, whatever its type.
                        ToastUtils.showToast(context, t.getMessage());
                        // Only an ApiException whose code equals NOT_LOGIN also signals a login
                        // need; other failures stop at the toast.
                        if (t instanceof ApiException && NOT_LOGIN.equals(((ApiException) t).getCode())) {
                            // Posted on the default EventBus under the needLogin tag, with the
                            // error message as the event.
                            EventBus.getDefault().post(t.getMessage(), "needLogin");
                        }
                    }).build();
            // The anonymous component captures the local serviceManager and errorHandler, so later
            // calls return those same objects.
            appComponent = new AppComponent() {
                @Override
                public Application application() {
                    return StoreApp.this;
                }

                @Override
                public AppManager appManager() {
                    // The activity list is the process-wide AppManager instance, not one owned by
                    // this component.
                    return AppManager.getAppManager();
                }

                @Override
                public ServiceManager serviceManager() {
                    return serviceManager;
                }

                @Override
                public RxErrorHandler rxErrorHandler() {
                    return errorHandler;
                }
            };
        }
        return appComponent;
    }
}
