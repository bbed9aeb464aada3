/*
 * Connects LoginActivity's four view fields to views in an inflated layout and clears them again.
 * The constructor resolves each field by id and required class; unbind drops target and nulls the
 * same four fields. Each instance binds once and unbinds once, and a second unbind throws.
 */
package com.dalvotix.android.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvotix.android.R;

public class LoginActivity_ViewBinding implements Unbinder {
    private LoginActivity target;


    @UiThread
   public LoginActivity_ViewBinding(LoginActivity target, View source) {
      this.target = target;

      // Any id missing from the layout, or bound to another view class, makes this throw
      // IllegalStateException quoting the field.
      target.mEtMobile = Utils.findRequiredViewAsType(source, R.id.et_mobile, "field 'mEtMobile'", EditText.class);
      target.mEtPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'mEtPassword'", EditText.class);
      target.mBtnLogin = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'mBtnLogin'", Button.class);
      target.mIvLogo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'mIvLogo'", ImageView.class);
   }

   @Override
   @CallSuper
   public void unbind() {
      LoginActivity target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      // Cleared before the fields so a repeated call fails at the check above.
      this.target = null;

      target.mEtMobile = null;
      target.mEtPassword = null;
      target.mBtnLogin = null;
      target.mIvLogo = null;
   }
}
