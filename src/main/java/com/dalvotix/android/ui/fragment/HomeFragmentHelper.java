/*
 * Injects the loading dialog into HomeFragment's package-private field, which showLoading and
 * hideLoading use.
 */
package com.dalvotix.android.ui.fragment;

import com.dalvotix.commonsdk.utils.LoadingDialog;

public final class HomeFragmentHelper {
  public static void setLoadingDialog(HomeFragment instance, LoadingDialog loadingDialog) {
    instance.loadingDialog = loadingDialog;
  }
}
