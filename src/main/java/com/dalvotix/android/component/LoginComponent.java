/*
 * Supplies the login and user info activities with one LoginPresenter and one loading dialog,
 * assembled from an AppComponent and a single UserContract.View. Callers obtain a Builder, set
 * both inputs, and call build, which fails if either is absent. initialize then wires the user
 * model, presenter and dialog providers so each object is created on first request and reused
 * afterwards. Shared services such as the service manager and error handler are fetched from the
 * AppComponent by small nested providers.
 */
package com.dalvotix.android.component;

import android.app.Application;

import com.company.basesdk.di.component.AppComponent;
import com.company.basesdk.manager.AppManager;
import com.company.basesdk.manager.ServiceManager;
import com.company.basesdk.ui.view.mvpview.MvpViewInjector;
import com.dalvotix.android.mvp.contract.UserContract;
import com.dalvotix.android.mvp.model.UserModel;
import com.dalvotix.android.mvp.model.UserModelFactory;
import com.dalvotix.android.mvp.presenter.LoginPresenter;
import com.dalvotix.android.mvp.presenter.LoginPresenterFactory;
import com.dalvotix.android.module.LoginLoadingDialogFactory;
import com.dalvotix.android.ui.activity.LoginActivity;
import com.dalvotix.android.ui.activity.LoginActivityInjector;
import com.dalvotix.android.ui.activity.UserInfoActivity;
import com.dalvotix.android.ui.activity.UserInfoActivityInjector;
import com.dalvotix.commonsdk.utils.LoadingDialog;

import javax.inject.Provider;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

/**
 * Dagger component wiring the login and user info screens to their presenter.
 */
public final class LoginComponent implements LoginScreensComponent {
  /**
   * The one view passed to the builder; the presenter and dialog are created for this view even
   * when a different activity is injected.
   */
  private Provider<UserContract.View> viewProvider;

  private Provider<UserModel> userModelProvider;

  private Provider<LoadingDialog> loadingDialogProvider;

  private ServiceManagerProvider serviceManagerProvider;

  private AppManagerProvider appManagerProvider;

  private ApplicationProvider applicationProvider;

  private ErrorHandlerProvider errorHandlerProvider;

  /**
   * DoubleCheck caching means the login and user info activities get the same presenter instance
   * from this component.
   */
  private Provider<LoginPresenter> loginPresenterProvider;

  private LoginComponent(Builder builder) {
    initialize(builder);
  }

  public static LoginScreensComponent.Builder builder() {
    return new Builder();
  }

  /**
   * Providers are assigned in dependency order because each factory keeps the field values it
   * receives at create time; if the presenter factory were built earlier it would capture null
   * providers.
   */
  private void initialize(final Builder builder) {

    this.serviceManagerProvider = new ServiceManagerProvider(builder.component);

    // The user model is built once, on the first request, from the service manager the
    // AppComponent returns at that moment.
    this.userModelProvider =
        DoubleCheck.provider(UserModelFactory.create(serviceManagerProvider));

    this.viewProvider = InstanceFactory.create(builder.view);

    this.errorHandlerProvider = new ErrorHandlerProvider(builder.component);

    this.appManagerProvider = new AppManagerProvider(builder.component);

    this.applicationProvider = new ApplicationProvider(builder.component);

    this.loginPresenterProvider =
        DoubleCheck.provider(
            LoginPresenterFactory.create(
                (Provider) userModelProvider,
                viewProvider,
                errorHandlerProvider,
                appManagerProvider,
                applicationProvider));

    // Both activities call get() on this, so they share one lazily created dialog.
    this.loadingDialogProvider = DoubleCheck.provider(LoginLoadingDialogFactory.create(viewProvider));
  }

  private LoginActivity injectLoginActivity(LoginActivity instance) {
    // The first injection may trigger creation of the model and presenter here; subsequent calls
    // return the cached objects.
    MvpViewInjector.injectPresenter(instance, loginPresenterProvider.get());
    LoginActivityInjector.inject(instance, loadingDialogProvider.get());
    return instance;
  }

  private UserInfoActivity injectUserInfoActivity(UserInfoActivity instance) {
    MvpViewInjector.injectPresenter(instance, loginPresenterProvider.get());
    // Same steps as for LoginActivity: presenter, then the shared dialog.
    UserInfoActivityInjector.inject(instance, loadingDialogProvider.get());
    return instance;
  }

  /**
   * Injects the activity's fields in place and returns nothing.
   */
  @Override
  public void inject(LoginActivity activity) {
    injectLoginActivity(activity);
  }

  @Override
  public void inject(UserInfoActivity activity) {
    injectUserInfoActivity(activity);
  }

  private static final class Builder implements LoginScreensComponent.Builder {
    private AppComponent component;

    private UserContract.View view;

    @Override
    public Builder appComponent(AppComponent component) {
      // Throws NullPointerException at once for a null argument, leaving build to catch only a
      // missing call.
      this.component = Preconditions.checkNotNull(component);
      return this;
    }

    @Override
    public Builder view(UserContract.View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public LoginScreensComponent build() {
      // Without both inputs build throws IllegalStateException naming the missing type, and no
      // component is constructed.
      if (component == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      if (view == null) {
        throw new IllegalStateException(UserContract.View.class.getCanonicalName()
            + " must be set");
      }
      return new LoginComponent(this);
    }
  }

  /**
   * Asks the AppComponent on every get() without caching; a null return is turned into a
   * NullPointerException with this message.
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
   * Same delegation, supplying the AppManager for the presenter factory.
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
   * Same delegation, supplying the Application for the presenter factory.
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
   * Same delegation, supplying the RxErrorHandler for the presenter factory.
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
