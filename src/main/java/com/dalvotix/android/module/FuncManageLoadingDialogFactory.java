/*
 * Dagger factory giving a new LoadingDialog on every get(), built on the activity of the
 * HomeContract view. The view is taken from its provider at each get(), not at create(), and
 * create() is the only way to build the factory because the constructor is private.
 */
package com.dalvotix.android.module;

import com.dalvotix.android.mvp.contract.HomeContract;
import com.dalvotix.commonsdk.utils.LoadingDialog;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds the screen's LoadingDialog on the view's activity.
 */
public final class FuncManageLoadingDialogFactory implements Factory<LoadingDialog> {
  private final Provider<HomeContract.View> viewProvider;

  private FuncManageLoadingDialogFactory(Provider<HomeContract.View> viewProvider) {
    this.viewProvider = viewProvider;
  }

  @Override
  public LoadingDialog get() {
    return new LoadingDialog(viewProvider.get().getActivity());
  }

  public static FuncManageLoadingDialogFactory create(Provider<HomeContract.View> viewProvider) {
    return new FuncManageLoadingDialogFactory(viewProvider);
  }
}
