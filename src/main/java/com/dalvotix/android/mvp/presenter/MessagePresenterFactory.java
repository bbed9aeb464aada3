/*
 * Builds MessagePresenter instances for Dagger. newInstance constructs the presenter from the
 * model and view providers, then hands the error handler, app manager and application to
 * MessagePresenterSetters with one call each. Every get call resolves all five providers again and
 * returns a new presenter.
 */
package com.dalvotix.android.mvp.presenter;

import android.app.Application;

import dagger.internal.Factory;

import com.company.basesdk.manager.AppManager;
import com.dalvotix.android.mvp.contract.MessageContract;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class MessagePresenterFactory implements Factory<MessagePresenter> {
  /**
   * Held unresolved; no provider is asked for a value until get or newInstance runs.
   */
  private final Provider<MessageContract.Model> modelProvider;

  private final Provider<MessageContract.View> viewProvider;

  private final Provider<RxErrorHandler> errorHandlerProvider;

  private final Provider<AppManager> appManagerProvider;

  private final Provider<Application> applicationProvider;

  public MessagePresenterFactory(Provider<MessageContract.Model> modelProvider,
      Provider<MessageContract.View> viewProvider,
      Provider<RxErrorHandler> errorHandlerProvider,
      Provider<AppManager> appManagerProvider,
      Provider<Application> applicationProvider) {
    this.modelProvider = modelProvider;
    this.viewProvider = viewProvider;
    this.errorHandlerProvider = errorHandlerProvider;
    this.appManagerProvider = appManagerProvider;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public MessagePresenter get() {
    // Delegates to newInstance, so get and the static path build presenters the same way.
    return newInstance(modelProvider, viewProvider, errorHandlerProvider, appManagerProvider, applicationProvider);
  }

  /**
   * Static wrapper around the constructor that resolves nothing.
   */
  public static MessagePresenterFactory create(Provider<MessageContract.Model> modelProvider,
      Provider<MessageContract.View> viewProvider,
      Provider<RxErrorHandler> errorHandlerProvider,
      Provider<AppManager> appManagerProvider,
      Provider<Application> applicationProvider) {
    return new MessagePresenterFactory(modelProvider, viewProvider, errorHandlerProvider, appManagerProvider, applicationProvider);
  }

  /**
   * The constructor runs first because model and view are its only arguments. Each of the other
   * three providers is then resolved once and passed to its MessagePresenterSetters call.
   */
  public static MessagePresenter newInstance(Provider<MessageContract.Model> modelProvider,
      Provider<MessageContract.View> viewProvider,
      Provider<RxErrorHandler> errorHandlerProvider,
      Provider<AppManager> appManagerProvider,
      Provider<Application> applicationProvider) {
    MessagePresenter instance = new MessagePresenter(modelProvider.get(), viewProvider.get());
    MessagePresenterSetters.setErrorHandler(instance, errorHandlerProvider.get());
    MessagePresenterSetters.setAppManager(instance, appManagerProvider.get());
    MessagePresenterSetters.setApplication(instance, applicationProvider.get());
    return instance;
  }
}
