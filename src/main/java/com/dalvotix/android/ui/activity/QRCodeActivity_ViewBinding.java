/*
 * Connects QRCodeActivity's seven view fields to views in a layout: the scanner view plus its text
 * views and input frame. The constructor looks each view up by id and casts it to the field's
 * type, failing when a view is absent or of another type. unbind sets all seven fields back to
 * null and may run only once per binding.
 */
package com.dalvotix.android.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.dalvotix.android.R;

public class QRCodeActivity_ViewBinding implements Unbinder {
  private QRCodeActivity target;

  @UiThread
  public QRCodeActivity_ViewBinding(QRCodeActivity target, View source) {
    this.target = target;

    target.mZvCode = Utils.findRequiredViewAsType(source, R.id.zv_code, "field 'mZvCode'", ZXingView.class);
    target.mTvBack = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'mTvBack'", TextView.class);
    target.mTvBarCode = Utils.findRequiredViewAsType(source, R.id.tv_bar_code, "field 'mTvBarCode'", TextView.class);
    target.mBtnFlash = Utils.findRequiredViewAsType(source, R.id.tv_flash, "field 'mBtnFlash'", TextView.class);
    target.mTvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'mTvHint'", TextView.class);
    target.mFlInput = Utils.findRequiredViewAsType(source, R.id.fl_input, "field 'mFlInput'", FrameLayout.class);
    target.mTvHintScan = Utils.findRequiredViewAsType(source, R.id.tv_hint_scan, "field 'mTvHintScan'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QRCodeActivity target = this.target;
    // A second unbind throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mZvCode = null;
    target.mTvBack = null;
    target.mTvBarCode = null;
    target.mBtnFlash = null;
    target.mTvHint = null;
    target.mFlInput = null;
    target.mTvHintScan = null;
  }
}
