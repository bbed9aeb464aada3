package com.dalvotix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvotix.android.AppTests;
import com.dalvotix.android.R;
import com.dalvotix.android.helper.UserSessionUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchAndLoginTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppTests.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The next screen of this app that the activity opened (permission requests are passed over). */
    static String nextScreen(Activity activity) {
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null) {
                return next.getComponent().getClassName();
            }
        }
        return null;
    }

    private static String toast() {
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    @Test
    public void launchOpensLoginWithoutASessionAndMainWithOne() {
        assertEquals(LoginActivity.class.getName(),
                nextScreen(Robolectric.buildActivity(LauncherActivity.class).setup().get()));
        AppTests.signIn();
        assertEquals(MainActivity.class.getName(),
                nextScreen(Robolectric.buildActivity(LauncherActivity.class).setup().get()));
    }

    /** A fresh login screen each time: its button takes one tap per two seconds. */
    private static LoginActivity tapLogin(String jobNo, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_mobile)).setText(jobNo);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    @Test
    public void loginChecksItsInputThenTheBackend() {
        UserSessionUtils.getUserPrefs(RuntimeEnvironment.getApplication()).putString("job_no", "10000002");
        LoginActivity filled = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("10000002", ((EditText) filled.findViewById(R.id.et_mobile)).getText().toString());

        tapLogin("", "x");
        assertEquals("工号不能为空", toast());
        tapLogin("1234", "x");
        assertEquals("工号长度错误", toast());
        tapLogin(AppTests.JOB_NO, "");
        assertEquals("密码不能为空！", toast());

        LoginActivity wrong = tapLogin(AppTests.JOB_NO, "nope");
        AppTests.await(() -> "工号或密码错误".equals(toast()));
        assertNull(nextScreen(wrong));

        LoginActivity right = tapLogin(AppTests.JOB_NO, AppTests.PASSWORD);
        AppTests.await(right::isFinishing);
        assertEquals(MainActivity.class.getName(), nextScreen(right));
        assertEquals(1001, UserSessionUtils.getUserId(right));
        assertEquals("1001", right.getSharedPreferences("umeng_push_alias", 0).getString("yh", null));
    }
}
