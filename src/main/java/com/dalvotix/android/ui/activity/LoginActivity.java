/*
 * Runs the login screen: it prefills the last job number, requests runtime permissions and checks
 * for an app update. Login button taps are throttled and validated locally before the presenter's
 * login runs. On success the user is saved to the session, a push alias is set and the app moves
 * to MainActivity, closing this screen.
 */
package com.dalvotix.android.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;

import com.company.basesdk.log.Logger;
import com.company.basesdk.utils.ActivityUtils;
import com.company.basesdk.ui.view.mvpview.BaseMvpActivity;
import com.company.basesdk.di.component.AppComponent;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.dalvotix.android.R;
import com.dalvotix.android.component.LoginComponent;
import com.dalvotix.android.helper.AppUpdateChecker;
import com.dalvotix.android.helper.PushAliasUtils;
import com.dalvotix.android.helper.UserSessionUtils;
import com.dalvotix.android.dao.bean.UserBean;
import com.dalvotix.android.mvp.contract.UserContract;
import com.dalvotix.android.mvp.contract.UserViewHelper;
import com.dalvotix.android.mvp.presenter.LoginPresenter;
import com.dalvotix.commonsdk.utils.StringUtils;
import com.dalvotix.commonsdk.utils.ToastUtils;
import com.dalvotix.commonsdk.utils.LoadingDialog;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class LoginActivity extends BaseMvpActivity<LoginPresenter> implements UserContract.View {

    @BindView(R.id.et_mobile)
    EditText mEtMobile;
    @BindView(R.id.et_password)
    EditText mEtPassword;
    @BindView(R.id.btn_login)
    Button mBtnLogin;
    @BindView(R.id.iv_logo)
    ImageView mIvLogo;

    LoadingDialog loadingDialog;

    RxPermissions permissions;
    Disposable permissionDisposable;

    /**
     * 申请权限
     */
    private void requestPermissions() {
        permissions = new RxPermissions(this);
        permissions.setLogging(true);
        // The four permissions are requested together and reported as one combined Permission,
        // which RxPermissions marks granted only when all four are granted.
        permissionDisposable = permissions
                .requestEachCombined(Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        logPermission(permission);
                    }

                    // Only logs the outcome; a denial does not block login here.
                    private void logPermission(Permission permission) throws Exception {
                        String res;
                        if (permission.granted) {
                            res = "requestPermissions--`permission.name` is granted !";
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            res = "requestPermissions--Denied permission without ask never again";
                        } else {
                            res = "requestPermissions--Denied permission with ask never again";
                        }

                        Logger.info(res);
                    }
                });
    }

    @Override
    @SuppressLint("CheckResult")
    public void initView(Bundle savedInstanceState) {
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        // 获取上次登陆记录
        String lastJobNo = UserSessionUtils.getUserPrefs(this).getString("job_no", "");
        mEtMobile.setText(lastJobNo);

        // throttleFirst keeps only the first click in each two-second window, so a double tap
        // starts one login, not two.
        com.jakewharton.rxbinding2.view.RxView.clicks(mBtnLogin).throttleFirst(2L, TimeUnit.SECONDS)
                .subscribe(v -> attemptLogin());

        requestPermissions();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        AppUpdateChecker.checkAppUpdate(getActivity(), false);
    }

    /**
     * 登录验证
     */
    private void attemptLogin() {
        String jobNo = mEtMobile.getText().toString().trim();
        String password = mEtPassword.getText().toString().trim();

        // 验证工号是否合法
        String jobNoErr = StringUtils.checkJobNumber(jobNo);
        if (!jobNoErr.isEmpty()) {
            showMessage(jobNoErr);
            return;
        }

        // The password is trimmed before this check, so a password of only spaces is rejected as
        // empty.
        if (password.isEmpty()) {
            showMessage("密码不能为空！");
            return;
        }

        // The presenter is called only after both local checks pass.
        mPresenter.login(jobNo, password);
    }

    @Override
    public void onLoginSuc(UserBean userBean) {
        // The user is saved first, and then the push alias is set before MainActivity opens.
        UserSessionUtils.saveUserInfo(this, userBean);
        PushAliasUtils.setUserAlias(this);
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes the login screen, so Back from MainActivity does not return to it.
        finish();
    }

    @Override
    public void onLogoutSuc() {
        UserViewHelper.showLogout(this);
    }

    @Override
    public void showLoading() {
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        loadingDialog.dismiss();
    }

    public void showMessage(@NonNull String message) {
        ToastUtils.showToast(this, message);
    }

    public void launchActivity(Intent intent) {
        ActivityUtils.startActivity(this, intent);
    }

    public void killMyself() {
        ActivityUtils.killActivity(this);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_login;
    }

    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {
        // Builds the login injection component from the app component and this view, then injects
        // this activity's fields.
        LoginComponent.builder()
                .appComponent(appComponent)
                .view(this)
                .build()
                .inject(this);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

}
