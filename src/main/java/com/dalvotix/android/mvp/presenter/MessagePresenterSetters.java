package com.dalvotix.android.mvp.presenter;

import android.app.Application;

import com.company.basesdk.manager.AppManager;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

/**
 * Field injectors for {@link MessagePresenter}
 */
public final class MessagePresenterSetters {
  /**
   * Each setter writes one MessagePresenter field directly with no null check.
   */
  public static void setApplication(MessagePresenter presenter, Application application) {
    presenter.mApplication = application;
  }

  public static void setAppManager(MessagePresenter presenter, AppManager appManager) {
    presenter.mAppManager = appManager;
  }

  public static void setErrorHandler(MessagePresenter presenter, RxErrorHandler errorHandler) {
    presenter.mErrorHandler = errorHandler;
  }
}
