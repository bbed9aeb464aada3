/*
 * Wires the home fragment and the function management activity to one shared HomePresenter and one
 * loading dialog, built from an AppComponent and a single HomeContract.View. The Builder checks
 * that both inputs were supplied, and initialize then creates the providers in dependency order.
 * The model, presenter and dialog are wrapped in DoubleCheck, so each is made on first use and
 * then kept for as long as this component lives. The four nested providers pull shared services
 * from the AppComponent each time they are asked.
 */
package com.dalvotix.android.component;

import android.app.Application;

import com.company.basesdk.di.component.AppComponent;
import com.company.basesdk.manager.AppManager;
import com.company.basesdk.manager.ServiceManager;
import com.company.basesdk.ui.view.mvpview.MvpFragmentInjector;
import com.company.basesdk.ui.view.mvpview.MvpViewInjector;
import com.dalvotix.android.mvp.contract.HomeContract;
import com.dalvotix.android.mvp.model.HomeModel;
import com.dalvotix.android.mvp.model.HomeModelFactory;
import com.dalvotix.android.mvp.presenter.HomePresenter;
import com.dalvotix.android.mvp.presenter.HomePresenterFactory;
import com.dalvotix.android.module.FuncManageLoadingDialogFactory;
import com.dalvotix.android.ui.activity.FuncManageActivity;
import com.dalvotix.android.ui.activity.FuncManageActivityInjector;
import com.dalvotix.android.ui.fragment.HomeFragment;
import com.dalvotix.android.ui.fragment.HomeFragmentHelper;
import com.dalvotix.commonsdk.utils.LoadingDialog;

import javax.inject.Provider;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

/**
 * Dagger component wiring the home fragment and function management screen to their presenter.
 */
public final class HomeComponent implements FuncManageComponent {
  /**
   * Holds the one view supplied to the builder; the presenter and dialog target this view
   * regardless of which screen is injected.
   */
  private Provider<HomeContract.View> viewProvider;

  private Provider<HomeModel> homeModelProvider;

  private Provider<LoadingDialog> loadingDialogProvider;

  private ServiceManagerProvider serviceManagerProvider;

  private AppManagerProvider appManagerProvider;

  private ApplicationProvider applicationProvider;

  private ErrorHandlerProvider errorHandlerProvider;

  /**
   * Because this is cached, the fragment and the activity share a single presenter when both are
   * injected through the same component.
   */
  private Provider<HomePresenter> homePresenterProvider;

  private HomeComponent(Builder builder) {
    initialize(builder);
  }

  public static FuncManageComponent.Builder builder() {
    return new Builder();
  }

  /**
   * Each provider must be assigned before the factory that receives it, because factories capture
   * the field values at create time; reordering these steps would pass nulls into the presenter or
   * model factory.
   */
  private void initialize(final Builder builder) {

    this.serviceManagerProvider = new ServiceManagerProvider(builder.component);

    // The model is created at most once per component, on the first get() that reaches it through
    // the presenter factory.
    this.homeModelProvider =
        DoubleCheck.provider(HomeModelFactory.create(serviceManagerProvider));

    this.viewProvider = InstanceFactory.create(builder.view);

    this.errorHandlerProvider = new ErrorHandlerProvider(builder.component);

    this.appManagerProvider = new AppManagerProvider(builder.component);

    this.applicationProvider = new ApplicationProvider(builder.component);

    this.homePresenterProvider =
        DoubleCheck.provider(
            HomePresenterFactory.create(
                (Provider) homeModelProvider,
                viewProvider,
                errorHandlerProvider,
                appManagerProvider,
                applicationProvider));

    // The dialog is created lazily and shared; both the activity and the fragment receive this
    // same instance.
    this.loadingDialogProvider = DoubleCheck.provider(FuncManageLoadingDialogFactory.create(viewProvider));
  }

  private FuncManageActivity injectFuncManageActivity(FuncManageActivity instance) {
    // Presenter first, then the dialog; either get() may be the call that first builds the cached
    // object.
    MvpViewInjector.injectPresenter(instance, homePresenterProvider.get());
    FuncManageActivityInjector.inject(instance, loadingDialogProvider.get());
    return instance;
  }

  /**
   * Fragments use MvpFragmentInjector rather than MvpViewInjector, and the dialog is set through
   * HomeFragmentHelper instead of an injector class.
   */
  private HomeFragment injectHomeFragment(HomeFragment instance) {
    MvpFragmentInjector.injectPresenter(instance, homePresenterProvider.get());
    HomeFragmentHelper.setLoadingDialog(instance, loadingDialogProvider.get());
    return instance;
  }

  @Override
  public void inject(FuncManageActivity activity) {
    injectFuncManageActivity(activity);
  }

  /**
   * Despite the parameter name, this overload takes the HomeFragment and injects it in place.
   */
  @Override
  public void inject(HomeFragment activity) {
    injectHomeFragment(activity);
  }

  private static final class Builder implements FuncManageComponent.Builder {
    private AppComponent component;

    private HomeContract.View view;

    @Override
    public Builder appComponent(AppComponent component) {
      // A null argument fails immediately with NullPointerException, so the later null check in
      // build only catches a setter that was skipped.
      this.component = Preconditions.checkNotNull(component);
      return this;
    }

    @Override
    public Builder view(HomeContract.View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public FuncManageComponent build() {
      // Both inputs are required; build throws IllegalStateException with the unset type's
      // canonical name rather than creating a component with missing dependencies.
      if (component == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      if (view == null) {
        throw new IllegalStateException(HomeContract.View.class.getCanonicalName()
            + " must be set");
      }
      return new HomeComponent(this);
    }
  }

  /**
   * Delegates to the AppComponent on every get(); nothing is cached here, and a null from the
   * AppComponent becomes a NullPointerException with this message.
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
   * Same delegation pattern, for the AppManager handed to the presenter factory.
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
   * Same delegation pattern, for the Application handed to the presenter factory.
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
   * Same delegation pattern, for the RxErrorHandler handed to the presenter factory.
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
