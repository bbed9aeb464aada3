/*
 * Routes app launches: it finishes at once when the system merely brings an existing task forward,
 * otherwise it opens MainActivity for a logged-in user or LoginActivity for anyone else, then
 * finishes itself.
 */
package com.dalvotix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.company.basesdk.log.Logger;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.dalvotix.android.helper.UserSessionUtils;

public class LauncherActivity extends FragmentActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        QMUIStatusBarHelper.translucent(this);
        super.onCreate(savedInstanceState);
        // This flag means the task already existed and was brought to the front, so finishing
        // keeps the current screen instead of restarting the login flow.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        boolean spCookie = UserSessionUtils.isLoggedIn(this);

        Logger.info("spCookie--------" + spCookie);
        // 启动跳转activity
        Intent intent = spCookie ? new Intent(LauncherActivity.this, MainActivity.class) : new Intent(LauncherActivity.this, LoginActivity.class);

        startActivity(intent);

        finish();
    }


}
