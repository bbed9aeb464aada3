/*
 * Butterknife binding for BPrintSetActivity. The constructor looks up six views in source by id
 * and assigns them to the activity's fields, and unbind sets them back to null.
 * findRequiredViewAsType throws when a view is missing or has another type, so the layout must
 * contain every id used here.
 */
package com.dalvotix.android.ui.activity.print;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUILoadingView;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.dalvotix.android.R;

public class BPrintSetActivity_ViewBinding implements Unbinder {
  private BPrintSetActivity target;

  @UiThread
  public BPrintSetActivity_ViewBinding(BPrintSetActivity target, View source) {
    // target is kept only so that unbind can clear the same fields later.
    this.target = target;

    target.mQtbBar = Utils.findRequiredViewAsType(source, R.id.qtb_bar, "field 'mQtbBar'", QMUITopBar.class);
    target.mRvBonded = Utils.findRequiredViewAsType(source, R.id.rv_bonded, "field 'mRvBonded'", RecyclerView.class);
    target.mRvSearch = Utils.findRequiredViewAsType(source, R.id.rv_search, "field 'mRvSearch'", RecyclerView.class);
    target.mTvSearch = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'mTvSearch'", TextView.class);
    target.mTvUnSave = Utils.findRequiredViewAsType(source, R.id.tv_un_save, "field 'mTvUnSave'", TextView.class);
    target.mViewLoading = Utils.findRequiredViewAsType(source, R.id.view_loading, "field 'mViewLoading'", QMUILoadingView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BPrintSetActivity target = this.target;
    // A second unbind call throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mQtbBar = null;
    target.mRvBonded = null;
    target.mRvSearch = null;
    target.mTvSearch = null;
    target.mTvUnSave = null;
    target.mViewLoading = null;
  }
}
