/*
 * Defines a minimal screen stack on the base SDK: a Retrofit API and an RxCache provider for one
 * greeting resource, a model that reaches both through ServiceManager, and a presenter that loads
 * on the io scheduler and reports to its view on the main thread. An activity and a fragment host
 * that presenter. TestApp lazily builds one AppComponent whose service manager caches under the
 * app's cache directory and whose error handler appends every response error to a list the tests
 * read. The two ViewBinding classes bind and clear the single text view by hand, following
 * ButterKnife's naming; the tests expect the text set after setup and null after destroy.
 */
package com.company.basesdk;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.company.basesdk.base.App;
import com.company.basesdk.di.component.AppComponent;
import com.company.basesdk.manager.AppManager;
import com.company.basesdk.manager.ServiceManager;
import com.company.basesdk.ui.view.mvp.BaseModel;
import com.company.basesdk.ui.view.mvp.BasePresenter;
import com.company.basesdk.ui.view.mvp.MvpModel;
import com.company.basesdk.ui.view.mvp.MvpView;
import com.company.basesdk.ui.view.mvpview.BaseMvpActivity;
import com.company.basesdk.ui.view.mvpview.BaseMvpFragment;
import com.company.basesdk.ui.view.mvpview.MvpFragmentInjector;
import com.company.basesdk.ui.view.mvpview.MvpViewInjector;
import com.company.basesdk.utils.RxUtils;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import butterknife.Unbinder;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.rx_cache2.DynamicKey;
import io.rx_cache2.EvictDynamicKey;
import io.rx_cache2.EvictProvider;
import io.rx_cache2.LifeCache;
import io.rx_cache2.Reply;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;
import okhttp3.CookieJar;
import retrofit2.http.GET;
import retrofit2.http.Path;

/** A small screen built on the base SDK, as the app's screens are. */
public class TestScreens {
    /**
     * Response body type; text receives the greeting field of the server's JSON.
     */
    public static class Hello {
        String text;
    }

    public interface Api {
        /**
         * The argument fills the path segment, so get("hello") requests /hello and get("missing")
         * requests /missing.
         */
        @GET("/{path}")
        Observable<Hello> get(@Path("path") String path);
    }

    public interface Cache {
        /**
         * Entries live one second, which the cache test outlasts with a sleep; the DynamicKey
         * selects the entry and the EvictProvider decides whether the stored one is dropped first.
         */
        @LifeCache(duration = 1, timeUnit = TimeUnit.SECONDS)
        Observable<Reply<Hello>> hello(Observable<Hello> loader, DynamicKey key, EvictProvider update);
    }

    public interface HelloView extends MvpView {
        void onHello(String text);
    }

    public static class HelloModel extends BaseModel implements MvpModel {
        public HelloModel(ServiceManager manager) {
            super(manager);
        }

        /**
         * Returns the Retrofit call as an Observable; nothing is sent until something subscribes.
         */
        Observable<Hello> load(String path) {
            return serviceManager.getRetrofitService(Api.class).get(path);
        }

        Observable<Reply<Hello>> cached(boolean update) {
            // Always uses the hello path and key 1, so every cached call shares one entry; update
            // true evicts it and reloads from the network.
            return serviceManager.getCacheService(Cache.class).hello(load("hello"), new DynamicKey(1), new EvictDynamicKey(update));
        }
    }

    public static class HelloPresenter extends BasePresenter<HelloModel, HelloView> {
        /**
         * Taken from the component, so request failures reach TestApp's response error listener.
         */
        RxErrorHandler mErrorHandler;

        HelloPresenter(AppComponent component, HelloView view) {
            super(new HelloModel(component.serviceManager()), view);
            mErrorHandler = component.rxErrorHandler();
        }

        void load(String path) {
            // Network work runs on io and results hop to the main thread, which onHello's looper
            // check records; RxUtils.bindLifecycle is composed after observeOn with the view as
            // argument.
            mModel.load(path).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(RxUtils.bindLifecycle(mRootView))
                    .subscribe(new ErrorHandleSubscriber<Hello>(mErrorHandler) {
                        // Only onNext is overridden, so errors are left to ErrorHandleSubscriber,
                        // which passes them to mErrorHandler.
                        @Override
                        public void onNext(Hello hello) {
                            mRootView.onHello(hello.text);
                        }
                    });
        }
    }

    public static class TestApp extends Application implements App {
        /**
         * Appended by the response error listener; the failure test waits until it is non-empty.
         */
        final List<Throwable> errors = new ArrayList<>();
        private AppComponent component;

        @NonNull
        @Override
        public AppComponent getAppComponent() {
            // Built once per application instance; Robolectric creates a new application for each
            // test, so the component and the error list start fresh every test.
            if (component == null) {
                // The same cache directory that the cache test reopens with a second
                // ServiceManager to read the stored entry.
                ServiceManager services = new ServiceManager(new File(getCacheDir(), "rxcache"), CookieJar.NO_COOKIES);
                RxErrorHandler handler = RxErrorHandler.builder().with(this)
                        .responseErrorListener((context, t) -> errors.add(t)).build();
                // Captured because this inside the anonymous component would refer to the
                // component, not the TestApp.
                Application app = this;
                component = new AppComponent() {
                    public Application application() { return app; }
                    public AppManager appManager() { return AppManager.getAppManager(); }
                    public ServiceManager serviceManager() { return services; }
                    public RxErrorHandler rxErrorHandler() { return handler; }
                };
            }
            return component;
        }
    }

    public static class TestActivity extends BaseMvpActivity<HelloPresenter> implements HelloView {
        TextView text;
        final List<String> events = new ArrayList<>();
        String hello;
        boolean helloOnMain;

        @Override
        public void setupActivityComponent(@NonNull AppComponent appComponent) {
            // The presenter is built by hand from the app component and handed to MvpViewInjector.
            MvpViewInjector.injectPresenter(this, new HelloPresenter(appComponent, this));
        }

        /**
         * The platform's one-line list item layout supplies the text1 view the binding looks up.
         */
        @Override public int getLayoutResId() { return android.R.layout.simple_list_item_1; }
        /**
         * Writes ready only when the presenter was injected before initView, which the first test
         * checks.
         */
        @Override public void initView(Bundle savedInstanceState) { text.setText(mPresenter != null ? "ready" : "none"); }
        @Override public void initData(Bundle savedInstanceState) { }

        void load(String path) {
            mPresenter.load(path);
        }

        @Override
        public void onHello(String text) {
            hello = text;
            // Records whether the callback ran on the main looper, checked by the presenter test.
            helloOnMain = Looper.myLooper() == Looper.getMainLooper();
        }

        @Override public void showLoading() { }
        @Override public void hideLoading() { }

        /**
         * Found by the bus through the annotation and called on the main thread; only posts tagged
         * greet arrive.
         */
        @Subscriber(mode = ThreadMode.MAIN, tag = "greet")
        private void onGreet(String event) {
            events.add(event);
        }
    }

    public static class TestActivity_ViewBinding implements Unbinder {
        private TestActivity target;

        /**
         * Looks up text1 in the inflated view; unbind clears it so the destroy check sees null.
         */
        public TestActivity_ViewBinding(TestActivity target, View source) {
            this.target = target;
            target.text = source.findViewById(android.R.id.text1);
        }

        @Override public void unbind() { target.text = null; }
    }

    public static class TestFragment extends BaseMvpFragment<HelloPresenter> implements HelloView {
        TextView text;
        final List<String> events = new ArrayList<>();

        @Override
        public void setupComponent(@NonNull AppComponent appComponent) {
            // Same presenter as the activity, injected through MvpFragmentInjector.
            MvpFragmentInjector.injectPresenter(this, new HelloPresenter(appComponent, this));
        }

        @Override public int getLayoutResId() { return android.R.layout.simple_list_item_1; }
        @Override public void initView(Bundle savedInstanceState) { text.setText(mPresenter != null ? "ready" : "none"); }
        @Override public void initData(Bundle savedInstanceState) { }
        /**
         * Greeting results are ignored here; only the fragment's binding and bus events are
         * tested.
         */
        @Override public void onHello(String text) { }
        @Override public void showLoading() { }
        @Override public void hideLoading() { }

        @Subscriber(mode = ThreadMode.MAIN, tag = "greet")
        private void onGreet(String event) {
            events.add(event);
        }
    }

    public static class TestFragment_ViewBinding implements Unbinder {
        private TestFragment target;

        public TestFragment_ViewBinding(TestFragment target, View source) {
            this.target = target;
            target.text = source.findViewById(android.R.id.text1);
        }

        @Override public void unbind() { target.text = null; }
    }
}
