/*
 * Connects AboutActivity's two view fields to views in the inflated layout by id, and releases
 * them again. The constructor assigns the fields and unbind clears them once.
 */
package com.dalvotix.android.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBar;
import com.dalvotix.android.R;

/**
 * 关于页面.
 */
public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target, View source) {
    this.target = target;

    target.mQtbBar = Utils.findRequiredViewAsType(source, R.id.qtb_bar, "field 'mQtbBar'", QMUITopBar.class);
    target.mTvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'mTvVersion'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutActivity target = this.target;
    // A second unbind fails here, because the first call sets target to null before it clears the
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mQtbBar = null;
    target.mTvVersion = null;
  }
}
