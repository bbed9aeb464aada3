/*
 * Builds GoodsPresenter instances for Dagger. get and newInstance construct the presenter from the
 * model and view providers, then set its error handler, app manager and application through
 * GoodsPresenterMembersInjector. The presenter's fields stay null until newInstance returns. Each
 * get call asks every provider again and returns a new presenter.
 */
package com.dalvotix.android.mvp.presenter;

import android.app.Application;

import dagger.internal.Factory;

import com.company.basesdk.manager.AppManager;
import com.dalvotix.android.mvp.contract.GoodsContract;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class GoodsPresenterFactory implements Factory<GoodsPresenter> {
  /**
   * Providers are stored unresolved, and nothing is fetched until get or newInstance runs.
   */
  private final Provider<GoodsContract.Model> modelProvider;

  private final Provider<GoodsContract.View> goodsViewProvider;

  private final Provider<RxErrorHandler> errorHandlerProvider;

  private final Provider<AppManager> appManagerProvider;

  private final Provider<Application> applicationProvider;

  public GoodsPresenterFactory(Provider<GoodsContract.Model> modelProvider,
      Provider<GoodsContract.View> goodsViewProvider,
      Provider<RxErrorHandler> errorHandlerProvider,
      Provider<AppManager> appManagerProvider,
      Provider<Application> applicationProvider) {
    this.modelProvider = modelProvider;
    this.goodsViewProvider = goodsViewProvider;
    this.errorHandlerProvider = errorHandlerProvider;
    this.appManagerProvider = appManagerProvider;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public GoodsPresenter get() {
    // Delegates to newInstance, so get and the static path build presenters the same way.
    return newInstance(modelProvider, goodsViewProvider, errorHandlerProvider, appManagerProvider, applicationProvider);
  }

  /**
   * Static wrapper around the constructor that resolves nothing.
   */
  public static GoodsPresenterFactory create(Provider<GoodsContract.Model> modelProvider,
      Provider<GoodsContract.View> goodsViewProvider,
      Provider<RxErrorHandler> errorHandlerProvider,
      Provider<AppManager> appManagerProvider,
      Provider<Application> applicationProvider) {
    return new GoodsPresenterFactory(modelProvider, goodsViewProvider, errorHandlerProvider, appManagerProvider, applicationProvider);
  }

  /**
   * The construct-then-inject order is needed because the constructor takes only model and view.
   * The injected error handler is what the presenter's subscribers are built with, so presenter
   * methods must not run before this returns.
   */
  public static GoodsPresenter newInstance(Provider<GoodsContract.Model> modelProvider,
      Provider<GoodsContract.View> goodsViewProvider,
      Provider<RxErrorHandler> errorHandlerProvider,
      Provider<AppManager> appManagerProvider,
      Provider<Application> applicationProvider) {
    GoodsPresenter instance = new GoodsPresenter(modelProvider.get(), goodsViewProvider.get());
    GoodsPresenterMembersInjector.injectErrorHandler(instance, errorHandlerProvider.get());
    GoodsPresenterMembersInjector.injectAppManager(instance, appManagerProvider.get());
    GoodsPresenterMembersInjector.injectApplication(instance, applicationProvider.get());
    return instance;
  }
}
