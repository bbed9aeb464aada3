/*
 * Builds LoginPresenter instances for Dagger. newInstance constructs the presenter from model and
 * view, then sets its error handler, app manager and application through
 * LoginPresenterMembersInjector, so those fields are null until it returns. Each get call resolves
 * every provider again and yields a new presenter.
 */
package com.dalvotix.android.mvp.presenter;

import android.app.Application;

import dagger.internal.Factory;

import com.company.basesdk.manager.AppManager;
import com.dalvotix.android.mvp.contract.UserContract;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class LoginPresenterFactory implements Factory<LoginPresenter> {
  /**
   * Providers are held unresolved, and nothing is fetched until get or newInstance runs.
   */
  private final Provider<UserContract.Model> modelProvider;

  private final Provider<UserContract.View> loginViewProvider;

  private final Provider<RxErrorHandler> errorHandlerProvider;

  private final Provider<AppManager> appManagerProvider;

  private final Provider<Application> applicationProvider;

  public LoginPresenterFactory(Provider<UserContract.Model> modelProvider,
      Provider<UserContract.View> loginViewProvider,
      Provider<RxErrorHandler> errorHandlerProvider,
      Provider<AppManager> appManagerProvider,
      Provider<Application> applicationProvider) {
    this.modelProvider = modelProvider;
    this.loginViewProvider = loginViewProvider;
    this.errorHandlerProvider = errorHandlerProvider;
    this.appManagerProvider = appManagerProvider;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public LoginPresenter get() {
    // Delegates to newInstance, so the factory and the static path build presenters identically.
    return newInstance(modelProvider, loginViewProvider, errorHandlerProvider, appManagerProvider, applicationProvider);
  }

  /**
   * Static wrapper around the constructor that resolves nothing.
   */
  public static LoginPresenterFactory create(Provider<UserContract.Model> modelProvider,
      Provider<UserContract.View> loginViewProvider,
      Provider<RxErrorHandler> errorHandlerProvider,
      Provider<AppManager> appManagerProvider,
      Provider<Application> applicationProvider) {
    return new LoginPresenterFactory(modelProvider, loginViewProvider, errorHandlerProvider, appManagerProvider, applicationProvider);
  }

  /**
   * Order matters here. The constructor needs model and view, and the login and logout subscribers
   * read mErrorHandler, so those methods must not run before the injection lines below finish.
   */
  public static LoginPresenter newInstance(Provider<UserContract.Model> modelProvider,
      Provider<UserContract.View> loginViewProvider,
      Provider<RxErrorHandler> errorHandlerProvider,
      Provider<AppManager> appManagerProvider,
      Provider<Application> applicationProvider) {
    LoginPresenter instance = new LoginPresenter(modelProvider.get(), loginViewProvider.get());
    LoginPresenterMembersInjector.injectErrorHandler(instance, errorHandlerProvider.get());
    LoginPresenterMembersInjector.injectAppManager(instance, appManagerProvider.get());
    LoginPresenterMembersInjector.injectApplication(instance, applicationProvider.get());
    return instance;
  }
}
