/*
 * Butterknife binding for UserInfoActivity. The constructor fills the top bar, the exit button and
 * seven text fields from views found by id in source, and keeps the activity as target. unbind
 * clears target first and then nulls each field, so the activity no longer holds references to its
 * views.
 */
package com.dalvotix.android.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBar;
import com.dalvotix.android.R;

public class UserInfoActivity_ViewBinding implements Unbinder {
  private UserInfoActivity target;

  @UiThread
  public UserInfoActivity_ViewBinding(UserInfoActivity target, View source) {
    // target is kept only so that unbind can reach the same fields later.
    this.target = target;

    // Each lookup throws when the id is absent from source or the view is not of the given class,
    // and the quoted field name appears in that error, so the layout must contain every id used
    // here.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.qtb_bar, "field 'mTopBar'", QMUITopBar.class);
    target.mBtnExit = Utils.findRequiredViewAsType(source, R.id.btn_exit, "field 'mBtnExit'", Button.class);
    target.mTvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'mTvUserName'", TextView.class);
    target.mTvJobNum = Utils.findRequiredViewAsType(source, R.id.tv_job_num, "field 'mTvJobNum'", TextView.class);
    target.mTvOrgName = Utils.findRequiredViewAsType(source, R.id.tv_org_name, "field 'mTvOrgName'", TextView.class);
    target.mTvStore = Utils.findRequiredViewAsType(source, R.id.tv_store, "field 'mTvStore'", TextView.class);
    target.mTvJob = Utils.findRequiredViewAsType(source, R.id.tv_job, "field 'mTvJob'", TextView.class);
    target.mTvMobile = Utils.findRequiredViewAsType(source, R.id.tv_mobile, "field 'mTvMobile'", TextView.class);
    target.mTvDepName = Utils.findRequiredViewAsType(source, R.id.tv_dep_name, "field 'mTvDepName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserInfoActivity target = this.target;
    // unbind works only once: target is null after the first call, so a second call throws instead
    // of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.mBtnExit = null;
    target.mTvUserName = null;
    target.mTvJobNum = null;
    target.mTvOrgName = null;
    target.mTvStore = null;
    target.mTvJob = null;
    target.mTvMobile = null;
    target.mTvDepName = null;
  }
}
