/*
 * Assigns the error handler, app manager and application to a GoodsPresenter's package-private
 * fields; GoodsPresenterFactory.newInstance calls each setter once, right after constructing the
 * presenter.
 */
package com.dalvotix.android.mvp.presenter;

import android.app.Application;

import com.company.basesdk.manager.AppManager;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class GoodsPresenterMembersInjector {
  public static void injectErrorHandler(GoodsPresenter instance, RxErrorHandler errorHandler) {
    instance.mErrorHandler = errorHandler;
  }

  public static void injectAppManager(GoodsPresenter instance, AppManager appManager) {
    instance.mAppManager = appManager;
  }

  public static void injectApplication(GoodsPresenter instance, Application application) {
    instance.mApplication = application;
  }
}
