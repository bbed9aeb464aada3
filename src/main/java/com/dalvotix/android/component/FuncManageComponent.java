/*
 * The two inject overloads let the activity and the home fragment receive presenters from one
 * builder setup.
 */
package com.dalvotix.android.component;

import com.company.basesdk.di.component.AppComponent;
import com.dalvotix.android.mvp.contract.HomeContract;
import com.dalvotix.android.ui.activity.FuncManageActivity;
import com.dalvotix.android.ui.fragment.HomeFragment;

/**
 * Component contract: the builder takes the app component and the view, and the built component
 * injects the screens that share one presenter.
 */
public interface FuncManageComponent {
  void inject(FuncManageActivity activity);

  void inject(HomeFragment activity);

  /**
   * Each setter returns the builder, so both values can be given in one chain before build.
   */
  interface Builder {
    Builder appComponent(AppComponent component);

    Builder view(HomeContract.View view);

    FuncManageComponent build();
  }
}
