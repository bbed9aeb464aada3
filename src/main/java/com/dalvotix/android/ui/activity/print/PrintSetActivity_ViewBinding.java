/*
 * Butterknife binding for PrintSetActivity. The constructor fills the top bar, the two clickable
 * rows, four name and address labels and a scroll view from views found by id in source. unbind
 * clears target first and then nulls each field, so the activity no longer holds its views.
 */
package com.dalvotix.android.ui.activity.print;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBar;
import com.dalvotix.android.R;

public class PrintSetActivity_ViewBinding implements Unbinder {
  private PrintSetActivity target;

  @UiThread
  public PrintSetActivity_ViewBinding(PrintSetActivity target, View source) {
    // target is kept only so that unbind can reach the same fields later.
    this.target = target;

    // Each lookup throws when the id is absent from source or the view is not of the given class,
    // so the layout must contain every id used here.
    target.mQtbBar = Utils.findRequiredViewAsType(source, R.id.qtb_bar, "field 'mQtbBar'", QMUITopBar.class);
    target.mRlPrice = Utils.findRequiredViewAsType(source, R.id.rl_price, "field 'mRlPrice'", RelativeLayout.class);
    target.mRlOrder = Utils.findRequiredViewAsType(source, R.id.rl_order, "field 'mRlOrder'", RelativeLayout.class);
    target.mTvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'mTvAddress'", TextView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTvAddressO = Utils.findRequiredViewAsType(source, R.id.tv_address_o, "field 'mTvAddressO'", TextView.class);
    target.mTvNameO = Utils.findRequiredViewAsType(source, R.id.tv_name_o, "field 'mTvNameO'", TextView.class);
    target.mSvTest = Utils.findRequiredViewAsType(source, R.id.sv_test, "field 'mSvTest'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrintSetActivity target = this.target;
    // unbind works only once: target is null after the first call, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mQtbBar = null;
    target.mRlPrice = null;
    target.mRlOrder = null;
    target.mTvAddress = null;
    target.mTvName = null;
    target.mTvAddressO = null;
    target.mTvNameO = null;
    target.mSvTest = null;
  }
}
