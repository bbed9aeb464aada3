/*
 * Shows the signed-in user's profile and handles logout. initData reads name, mobile, job number,
 * organisation, shop, department and job title from the user preferences and puts each one into
 * its text view. The exit button asks for confirmation; confirming calls logout on the injected
 * LoginPresenter. The presenter reports back through onLogoutSuc, where UserSessionUtils.logout
 * clears the session. LoginComponent injects that presenter with this activity as its view.
 */
package com.dalvotix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.company.basesdk.di.component.AppComponent;
import com.company.basesdk.utils.ActivityUtils;
import com.company.basesdk.ui.view.mvpview.BaseMvpActivity;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.dalvotix.android.R;
import com.dalvotix.android.component.LoginComponent;
import com.dalvotix.android.dao.bean.UserBean;
import com.dalvotix.android.helper.UserSessionUtils;
import com.dalvotix.android.mvp.contract.UserContract;
import com.dalvotix.android.mvp.contract.UserViewHelper;
import com.dalvotix.android.mvp.presenter.LoginPresenter;
import com.dalvotix.commonsdk.utils.LoadingDialog;

public class UserInfoActivity extends BaseMvpActivity<LoginPresenter> implements UserContract.View {
    @BindView(R.id.qtb_bar)
    QMUITopBar mTopBar;
    @BindView(R.id.tv_user_name)
    TextView mTvUserName;
    @BindView(R.id.tv_mobile)
    TextView mTvMobile;
    @BindView(R.id.tv_job_num)
    TextView mTvJobNum;
    @BindView(R.id.tv_org_name)
    TextView mTvOrgName;
    @BindView(R.id.tv_store)
    TextView mTvStore;
    @BindView(R.id.tv_job)
    TextView mTvJob;
    @BindView(R.id.btn_exit)
    Button mBtnExit;
    @BindView(R.id.tv_dep_name)
    TextView mTvDepName;

    LoadingDialog loadingDialog;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_user_info;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Each value is read by key through its own getUserPrefs call, and is whatever is stored
        // under that key.
        String userName = UserSessionUtils.getUserPrefs(this).getString("name");
        String mobile = UserSessionUtils.getUserPrefs(this).getString("mobile");
        String jobNo = UserSessionUtils.getUserPrefs(this).getString("job_no");
        String orgName = UserSessionUtils.getUserPrefs(this).getString("org_name");
        String shopName = UserSessionUtils.getUserPrefs(this).getString("shop_name");
        String deptName = UserSessionUtils.getUserPrefs(this).getString("department_name");
        String jobName = UserSessionUtils.getUserPrefs(this).getString("job_name");

        // The values go straight into the bound views, so binding must be done before this runs.
        mTvUserName.setText(userName);
        mTvMobile.setText(mobile);
        mTvJobNum.setText(jobNo);
        mTvOrgName.setText(orgName);
        mTvStore.setText(shopName);
        mTvJob.setText(jobName);
        mTvDepName.setText(deptName);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mTopBar.setTitle("个人信息");
        mTopBar.addLeftBackImageButton().setOnClickListener(view ->  finish());
        // Cancel only dismisses the dialog. Confirm starts the presenter's logout, and the session
        // is cleared later in onLogoutSuc, not in this handler.
        mBtnExit.setOnClickListener(view -> {
            final QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(this);
            builder.setMessage("确定退出登录？")
                .addAction("取消", (dialog, which) -> dialog.dismiss())
                .addAction("确定", (dialog, which) -> mPresenter.logout())
                .create(R.style.QMUI_Dialog).show();
        });
    }


    public void showMessage(@NonNull String message) {

    }

    public void launchActivity(Intent intent) {
        ActivityUtils.startActivity(this,intent);
    }

    public void killMyself() {
        ActivityUtils.killActivity(this);
    }

    @Override
    public void showLoading() {
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        loadingDialog.dismiss();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onLoginSuc(UserBean userBean) {
        // A successful login is handed to UserViewHelper.showLogin along with this activity.
        UserViewHelper.showLogin(this, userBean);
    }

    @Override
    public void onLogoutSuc() {
        // Runs after the presenter reports a finished logout; clearing the session is left to
        // UserSessionUtils.logout.
        UserSessionUtils.logout(this);
    }

    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {
        // Builds LoginComponent from the app component and this view, then injects mPresenter,
        // which the logout confirmation calls.
        LoginComponent
            .builder()
            .appComponent(appComponent)
            .view(this)
            .build()
            .inject(this);
    }
}
