/*
 * Assigns the supplied LoadingDialog to FuncManageActivity's package-visible loadingDialog field,
 * with no other setup.
 */
package com.dalvotix.android.ui.activity;

import com.dalvotix.commonsdk.utils.LoadingDialog;

public final class FuncManageActivityInjector {
  public static void inject(FuncManageActivity activity, LoadingDialog loadingDialog) {
    activity.loadingDialog = loadingDialog;
  }
}
