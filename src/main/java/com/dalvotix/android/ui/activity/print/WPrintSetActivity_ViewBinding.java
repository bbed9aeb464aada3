/*
 * Binds the activity's top bar view from the inflated layout into its field and clears that field
 * again on unbind.
 */
package com.dalvotix.android.ui.activity.print;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBar;
import com.dalvotix.android.R;

public class WPrintSetActivity_ViewBinding implements Unbinder {
  private WPrintSetActivity target;

  @UiThread
  public WPrintSetActivity_ViewBinding(WPrintSetActivity target, View source) {
    this.target = target;

    target.mQtbBar = Utils.findRequiredViewAsType(source, R.id.qtb_bar, "field 'mQtbBar'", QMUITopBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WPrintSetActivity target = this.target;
    // Target is nulled on the first call, so a second unbind throws and each binding can be
    // released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mQtbBar = null;
  }
}
