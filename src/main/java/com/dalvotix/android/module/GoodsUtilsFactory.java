package com.dalvotix.android.module;

import com.dalvotix.android.mvp.contract.GoodsContract;
import com.dalvotix.commonsdk.utils.LoadingDialog;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds the screen's LoadingDialog on the view's activity.
 */
public final class GoodsUtilsFactory implements Factory<LoadingDialog> {
  private final Provider<GoodsContract.View> viewProvider;

  private GoodsUtilsFactory(Provider<GoodsContract.View> viewProvider) {
    this.viewProvider = viewProvider;
  }

  @Override
  public LoadingDialog get() {
    return new LoadingDialog(viewProvider.get().getActivity());
  }

  public static GoodsUtilsFactory create(Provider<GoodsContract.View> viewProvider) {
    return new GoodsUtilsFactory(viewProvider);
  }
}
