/*
 * Shows the about screen: a top bar whose back button closes the activity, and a text view that
 * shows the app's version name. The base activity gets the layout from getLayoutResId and calls
 * initView and initData. AboutActivity_ViewBinding assigns the two bound views.
 */
package com.dalvotix.android.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.company.basesdk.utils.AppUtils;
import com.company.basesdk.ui.view.base.BaseActivity;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.dalvotix.android.R;

/**
 * @description: 关于页面
 */
public class AboutActivity extends BaseActivity {


    @BindView(R.id.tv_version)
    TextView mTvVersion;
    @BindView(R.id.qtb_bar)
    QMUITopBar mQtbBar;

    private void initTopBar() {
        mQtbBar.setTitle(R.string.title_about);
        mQtbBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_about;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void initData(Bundle savedInstanceState) {
        String versionName = AppUtils.getVersionName(this);
        // The about_version string serves as a format pattern, and the version name is its one
        // argument.
        mTvVersion.setText(String.format(getString(R.string.about_version), versionName));
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initTopBar();
    }
}
