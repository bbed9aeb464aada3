/*
 * Assigns the supplied LoadingDialog to MsgListActivity's package-visible loadingDialog field,
 * with no other setup.
 */
package com.dalvotix.android.ui.activity;

import com.dalvotix.commonsdk.utils.LoadingDialog;

public final class MsgListActivityInjector {
  public static void inject(MsgListActivity activity, LoadingDialog loadingDialog) {
    activity.loadingDialog = loadingDialog;
  }
}
