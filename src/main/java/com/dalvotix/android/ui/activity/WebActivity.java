/*
 * Hosts a single web page fragment. actionStart passes a URL in the "web_url" extra, and initView
 * turns it into a UrlWebFragment placed in fl_container. Activity results and back presses go to
 * that fragment first. Destroying the activity also releases the shared PrinterManager.
 */
package com.dalvotix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.app.yinmeiprint.PrinterManager;
import com.company.basesdk.log.Logger;
import com.company.basesdk.ui.view.base.BaseActivity;
import com.dalvotix.android.R;
import com.dalvotix.android.ui.fragment.web.BaseWebFragment;
import com.dalvotix.android.ui.fragment.web.UrlWebFragment;

/**
 * h5界面
 */

public class WebActivity extends BaseActivity {
    public static void actionStart(Activity activity, String url) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("web_url", url);
        activity.startActivity(intent);
    }

    /**
     * Set in initView; onActivityResult uses it without a null check, while onBackPressed checks
     * for null.
     */
    BaseWebFragment webFragment;

    public void addFragment(@IdRes int containerViewId,
                            @NonNull Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The fragment is added without addToBackStack, so it is not an entry that the back
        // handling below can pop.
        ft.add(containerViewId, fragment);
        ft.commit();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_web;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // If the extra is missing, null is passed to newInstance as the URL.
        webFragment = UrlWebFragment.newInstance(getIntent().getStringExtra("web_url"));
        addFragment(R.id.fl_container, webFragment);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        Logger.logWithTag("testdl", "WebActivity--------" + requestCode);
        // Forwards every result to the fragment whatever the request code, so results started from
        // the page reach it.
        webFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Releases the PrinterManager singleton before the superclass teardown runs.
        PrinterManager.getInstance().release();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // 网页未处理返回键时，先退回栈中的页面，栈空则关闭界面
        if (!(webFragment != null && webFragment.handleBackPressed())) {
            // With an empty back stack, the default handling ends the activity.
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                super.onBackPressed();
            } else {
                getSupportFragmentManager().popBackStack();
            }
        }
    }
}
