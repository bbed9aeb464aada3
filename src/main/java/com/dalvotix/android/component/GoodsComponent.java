/*
 * Builds the object graph for the goods info and goods search screens from an app-level
 * AppComponent plus one GoodsContract.View. The Builder collects both inputs and rejects missing
 * or null ones. The constructor then runs initialize once, wiring providers so that the model,
 * presenter and loading dialog are each created lazily on first request and reused for the life of
 * this component. The nested providers read shared services from the AppComponent on demand, and a
 * screen must be passed to inject before it can use its presenter or dialog.
 */
package com.dalvotix.android.component;

import android.app.Application;

import com.company.basesdk.di.component.AppComponent;
import com.company.basesdk.manager.AppManager;
import com.company.basesdk.manager.ServiceManager;
import com.company.basesdk.ui.view.mvpview.MvpViewInjector;
import com.dalvotix.android.mvp.contract.GoodsContract;
import com.dalvotix.android.mvp.model.GoodsModel;
import com.dalvotix.android.mvp.model.GoodsModelFactory;
import com.dalvotix.android.mvp.presenter.GoodsPresenter;
import com.dalvotix.android.mvp.presenter.GoodsPresenterFactory;
import com.dalvotix.android.module.GoodsLoadingDialogFactory;
import com.dalvotix.android.ui.activity.GoodsInfoActivity;
import com.dalvotix.android.ui.activity.GoodsInfoActivityInjector;
import com.dalvotix.android.ui.activity.GoodsSearchActivity;
import com.dalvotix.commonsdk.utils.LoadingDialog;

import javax.inject.Provider;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

/**
 * Dagger component wiring the goods screens to their presenter and loading dialog.
 */
public final class GoodsComponent implements GoodsScreensComponent {
  /**
   * Wraps the single view given to the builder; the presenter and loading dialog are built against
   * this view, not against the screen later passed to inject.
   */
  private Provider<GoodsContract.View> viewProvider;

  private Provider<GoodsModel> goodsModelProvider;

  private Provider<LoadingDialog> loadingDialogProvider;

  private ServiceManagerProvider serviceManagerProvider;

  private AppManagerProvider appManagerProvider;

  private ApplicationProvider applicationProvider;

  private ErrorHandlerProvider errorHandlerProvider;

  /**
   * Cached by DoubleCheck, so both screens injected through this component receive the same
   * presenter instance.
   */
  private Provider<GoodsPresenter> goodsPresenterProvider;

  private GoodsComponent(Builder builder) {
    initialize(builder);
  }

  public static GoodsScreensComponent.Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: each factory captures the provider fields as they are when its create call
   * runs, so every provider must be assigned before the factory that takes it; creating the
   * presenter factory first would hand it null providers.
   */
  private void initialize(final Builder builder) {

    this.serviceManagerProvider = new ServiceManagerProvider(builder.component);

    // DoubleCheck makes the first get() create the model and every later get() return that same
    // object, guarded for concurrent callers.
    this.goodsModelProvider =
        DoubleCheck.provider(GoodsModelFactory.create(serviceManagerProvider));

    this.viewProvider = InstanceFactory.create(builder.view);

    this.errorHandlerProvider = new ErrorHandlerProvider(builder.component);

    this.appManagerProvider = new AppManagerProvider(builder.component);

    this.applicationProvider = new ApplicationProvider(builder.component);

    this.goodsPresenterProvider =
        DoubleCheck.provider(
            GoodsPresenterFactory.create(
                (Provider) goodsModelProvider,
                viewProvider,
                errorHandlerProvider,
                appManagerProvider,
                applicationProvider));

    // Only GoodsInfoActivity requests the dialog, so a component that only ever injects the search
    // screen never creates one.
    this.loadingDialogProvider = DoubleCheck.provider(GoodsLoadingDialogFactory.create(viewProvider));
  }

  private GoodsInfoActivity injectGoodsInfoActivity(GoodsInfoActivity instance) {
    // On the first injection this get() may trigger creation of the model and presenter; later
    // injections reuse them.
    MvpViewInjector.injectPresenter(instance, goodsPresenterProvider.get());
    GoodsInfoActivityInjector.inject(instance, loadingDialogProvider.get());
    return instance;
  }

  /**
   * The search screen receives only the presenter and no loading dialog.
   */
  private GoodsSearchActivity injectGoodsSearchActivity(GoodsSearchActivity instance) {
    MvpViewInjector.injectPresenter(instance, goodsPresenterProvider.get());
    return instance;
  }

  /**
   * Fills the activity's fields in place; the return value of the helper is discarded.
   */
  @Override
  public void inject(GoodsInfoActivity activity) {
    injectGoodsInfoActivity(activity);
  }

  @Override
  public void inject(GoodsSearchActivity activity) {
    injectGoodsSearchActivity(activity);
  }

  private static final class Builder implements GoodsScreensComponent.Builder {
    private AppComponent component;

    private GoodsContract.View view;

    @Override
    public Builder appComponent(AppComponent component) {
      // Null is rejected here with a NullPointerException, so build only has to detect a setter
      // that was never called.
      this.component = Preconditions.checkNotNull(component);
      return this;
    }

    @Override
    public Builder view(GoodsContract.View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public GoodsScreensComponent build() {
      // A missing input makes build fail with IllegalStateException naming the unset type, before
      // any provider is created.
      if (component == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      if (view == null) {
        throw new IllegalStateException(GoodsContract.View.class.getCanonicalName()
            + " must be set");
      }
      return new GoodsComponent(this);
    }
  }

  /**
   * Each get() asks the AppComponent again without caching; a null result raises
   * NullPointerException with the given message.
   */
  private static class ServiceManagerProvider implements Provider<ServiceManager> {
    private final AppComponent component;

    ServiceManagerProvider(AppComponent component) {
      this.component = component;
    }

    @Override
    public ServiceManager get() {
      return Preconditions.checkNotNull(
          component.serviceManager(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Same pattern as ServiceManagerProvider, supplying the AppManager passed to the presenter
   * factory.
   */
  private static class AppManagerProvider implements Provider<AppManager> {
    private final AppComponent component;

    AppManagerProvider(AppComponent component) {
      this.component = component;
    }

    @Override
    public AppManager get() {
      return Preconditions.checkNotNull(
          component.appManager(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Same pattern, supplying the Application passed to the presenter factory.
   */
  private static class ApplicationProvider implements Provider<Application> {
    private final AppComponent component;

    ApplicationProvider(AppComponent component) {
      this.component = component;
    }

    @Override
    public Application get() {
      return Preconditions.checkNotNull(
          component.application(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Same pattern, supplying the RxErrorHandler passed to the presenter factory.
   */
  private static class ErrorHandlerProvider implements Provider<RxErrorHandler> {
    private final AppComponent component;

    ErrorHandlerProvider(AppComponent component) {
      this.component = component;
    }

    @Override
    public RxErrorHandler get() {
      return Preconditions.checkNotNull(
          component.rxErrorHandler(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
