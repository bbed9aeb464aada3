/*
 * The two inject overloads serve the goods detail and goods search activities from one builder
 * setup with a GoodsContract.View.
 */
package com.dalvotix.android.component;

import com.company.basesdk.di.component.AppComponent;
import com.dalvotix.android.mvp.contract.GoodsContract;
import com.dalvotix.android.ui.activity.GoodsInfoActivity;
import com.dalvotix.android.ui.activity.GoodsSearchActivity;

/**
 * Component contract: the builder takes the app component and the view, and the built component
 * injects the screens that share one presenter.
 */
public interface GoodsScreensComponent {
  void inject(GoodsInfoActivity activity);

  void inject(GoodsSearchActivity activity);

  /**
   * Setters return the builder, so appComponent, view and build can be chained.
   */
  interface Builder {
    Builder appComponent(AppComponent component);

    Builder view(GoodsContract.View view);

    GoodsScreensComponent build();
  }
}
