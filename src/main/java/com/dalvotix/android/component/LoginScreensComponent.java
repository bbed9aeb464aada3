/*
 * The two inject overloads serve the login and user info activities from one builder setup with a
 * UserContract.View.
 */
package com.dalvotix.android.component;

import com.company.basesdk.di.component.AppComponent;
import com.dalvotix.android.mvp.contract.UserContract;
import com.dalvotix.android.ui.activity.LoginActivity;
import com.dalvotix.android.ui.activity.UserInfoActivity;

/**
 * Component contract: the builder takes the app component and the view, and the built component
 * injects the screens that share one presenter.
 */
public interface LoginScreensComponent {
  void inject(LoginActivity activity);

  void inject(UserInfoActivity activity);

  /**
   * Setters return the builder, so appComponent, view and build can be chained.
   */
  interface Builder {
    Builder appComponent(AppComponent component);

    Builder view(UserContract.View view);

    LoginScreensComponent build();
  }
}
