/*
 * Binds the fragment's RecyclerView and loading view by id when constructed.
 * Utils.findRequiredViewAsType throws if either view is missing. unbind clears both fields.
 */
package com.app.yinmeiprint;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUILoadingView;

public class WifiPrintSetFragment_ViewBinding implements Unbinder {
  private WifiPrintSetFragment target;

  @UiThread
  public WifiPrintSetFragment_ViewBinding(WifiPrintSetFragment target, View source) {
    this.target = target;

    target.mRvWifiPrint = Utils.findRequiredViewAsType(source, R.id.rv_wifi_print, "field 'mRvWifiPrint'", RecyclerView.class);
    target.mViewLoading = Utils.findRequiredViewAsType(source, R.id.view_loading, "field 'mViewLoading'", QMUILoadingView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WifiPrintSetFragment target = this.target;
    // A second unbind throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvWifiPrint = null;
    target.mViewLoading = null;
  }
}
