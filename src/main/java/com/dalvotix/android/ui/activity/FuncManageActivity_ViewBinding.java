/*
 * Attaches FuncManageActivity's seven view fields to the views with matching ids in the given
 * source view, and detaches them on unbind. The constructor looks up each view with
 * findRequiredViewAsType, which throws if a view is missing or has another type. unbind clears the
 * stored target first and then sets every field to null, so only the first call succeeds.
 */
package com.dalvotix.android.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBar;
import com.dalvotix.android.R;

/**
 * 功能管理.
 */
public class FuncManageActivity_ViewBinding implements Unbinder {
  private FuncManageActivity target;

  @UiThread
  public FuncManageActivity_ViewBinding(FuncManageActivity target, View source) {
    this.target = target;

    // The quoted description names the field in the error message raised when this lookup fails.
    target.mQtbBar = Utils.findRequiredViewAsType(source, R.id.qtb_bar, "field 'mQtbBar'", QMUITopBar.class);
    target.mRvFunc = Utils.findRequiredViewAsType(source, R.id.rv_func, "field 'mRvFunc'", RecyclerView.class);
    target.mRvAddedFunc = Utils.findRequiredViewAsType(source, R.id.rv_added_func, "field 'mRvAddedFunc'", RecyclerView.class);
    target.mRvEditFunc = Utils.findRequiredViewAsType(source, R.id.rv_edit_func, "field 'mRvEditFunc'", RecyclerView.class);
    target.mTvAddedFunc = Utils.findRequiredViewAsType(source, R.id.tv_add_func, "field 'mTvAddedFunc'", TextView.class);
    target.mLlFunEdit = Utils.findRequiredViewAsType(source, R.id.ll_fun_edit, "field 'mLlFunEdit'", LinearLayout.class);
    target.mLlFunDefault = Utils.findRequiredViewAsType(source, R.id.ll_fun_default, "field 'mLlFunDefault'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FuncManageActivity target = this.target;
    // Any second call reaches this throw, because the first call sets this.target to null just
    // below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mQtbBar = null;
    target.mRvFunc = null;
    target.mRvAddedFunc = null;
    target.mRvEditFunc = null;
    target.mTvAddedFunc = null;
    target.mLlFunEdit = null;
    target.mLlFunDefault = null;
  }
}
