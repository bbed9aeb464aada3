package com.dalvotix.android.mvp.presenter;

import android.app.Application;

import dagger.internal.Factory;

import com.company.basesdk.manager.AppManager;
import com.dalvotix.android.mvp.contract.HomeContract;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

/**
 * Builds a new HomePresenter on every get(). Constructor arguments are supplied first, then the
 * three fields are set through HomePresenterMembersInjector.
 */
public final class HomePresenterFactory implements Factory<HomePresenter> {
  /**
   * Yields the Model, which is passed first to the constructor.
   */
  private final Provider<HomeContract.Model> modelProvider;

  private final Provider<HomeContract.View> homeViewProvider;

  private final Provider<RxErrorHandler> errorHandlerProvider;

  private final Provider<AppManager> appManagerProvider;

  private final Provider<Application> applicationProvider;

  public HomePresenterFactory(Provider<HomeContract.Model> modelProvider,
      Provider<HomeContract.View> homeViewProvider,
      Provider<RxErrorHandler> errorHandlerProvider,
      Provider<AppManager> appManagerProvider,
      Provider<Application> applicationProvider) {
    this.modelProvider = modelProvider;
    this.homeViewProvider = homeViewProvider;
    this.errorHandlerProvider = errorHandlerProvider;
    this.appManagerProvider = appManagerProvider;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public HomePresenter get() {
    return newInstance(modelProvider, homeViewProvider, errorHandlerProvider, appManagerProvider, applicationProvider);
  }

  public static HomePresenterFactory create(Provider<HomeContract.Model> modelProvider,
      Provider<HomeContract.View> homeViewProvider,
      Provider<RxErrorHandler> errorHandlerProvider,
      Provider<AppManager> appManagerProvider,
      Provider<Application> applicationProvider) {
    return new HomePresenterFactory(modelProvider, homeViewProvider, errorHandlerProvider, appManagerProvider, applicationProvider);
  }

  /**
   * Calls get() on every provider exactly once per presenter built.
   */
  public static HomePresenter newInstance(Provider<HomeContract.Model> modelProvider,
      Provider<HomeContract.View> homeViewProvider,
      Provider<RxErrorHandler> errorHandlerProvider,
      Provider<AppManager> appManagerProvider,
      Provider<Application> applicationProvider) {
    // Fields are set only after construction, so the constructor must not read the injected
    // fields. hasCachedData starts false.
    HomePresenter instance = new HomePresenter(modelProvider.get(), homeViewProvider.get());
    HomePresenterMembersInjector.injectErrorHandler(instance, errorHandlerProvider.get());
    HomePresenterMembersInjector.injectAppManager(instance, appManagerProvider.get());
    HomePresenterMembersInjector.injectApplication(instance, applicationProvider.get());
    return instance;
  }
}
