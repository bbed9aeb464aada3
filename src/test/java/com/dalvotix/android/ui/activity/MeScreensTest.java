package com.dalvotix.android.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.basesdk.manager.AppManager;
import com.dalvotix.android.AppTests;
import com.dalvotix.android.R;
import com.dalvotix.android.helper.PushAliasUtils;
import com.dalvotix.android.helper.UserSessionUtils;
import com.dalvotix.android.http.cookie.PersistentCookieJar;
import com.dalvotix.android.ui.activity.print.PrintSetActivity;
import com.dalvotix.android.ui.fragment.MeFragment;
import com.sun.net.httpserver.HttpServer;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import backend.BackendServer;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MeScreensTest {
    private BackendServer backend;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // screens that earlier tests left open belong to an earlier application: they leave the run
        for (Activity stale : AppManager.getAppManager().getActivities()) {
            EventBus.getDefault().unregister(stale);
            AppManager.getAppManager().removeActivity(stale);
        }
        backend = AppTests.startBackend();
        AppTests.signIn();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String toast() {
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    /** The me tab of a started main screen. */
    private static MeFragment meTab(MainActivity main) {
        ((ViewPager) main.findViewById(R.id.vp_content)).setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MeFragment) return (MeFragment) f;
        }
        throw new AssertionError("no me tab");
    }

    /** Taps the dialog's button that shows label. */
    private static void tap(Dialog dialog, String label) {
        tap(dialog.getWindow().getDecorView(), label);
    }

    private static boolean tap(View view, String label) {
        if (view instanceof Button && label.equals(((Button) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tap(((ViewGroup) view).getChildAt(i), label)) return true;
            }
        }
        return false;
    }

    @Test
    public void meTabShowsTheStoredUserAndOpensItsLinks() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View me = meTab(main).getView();
        assertEquals("张伟", ((TextView) me.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals("10000001", ((TextView) me.findViewById(R.id.tv_job_num)).getText().toString());
        // The stored head image comes from the backend in place of the placeholder.
        AppTests.await(() -> ((ImageView) me.findViewById(R.id.iv_head)).getDrawable() instanceof BitmapDrawable);
        LaunchAndLoginTest.nextScreen(main);
        me.findViewById(R.id.rl_user_info).performClick();
        assertEquals(UserInfoActivity.class.getName(), LaunchAndLoginTest.nextScreen(main));
        me.findViewById(R.id.tv_about).performClick();
        assertEquals(AboutActivity.class.getName(), LaunchAndLoginTest.nextScreen(main));
        me.findViewById(R.id.tv_print_set).performClick();
        assertEquals(PrintSetActivity.class.getName(), LaunchAndLoginTest.nextScreen(main));
    }

    @Test
    public void userInfoShowsTheProfileStoredAtLogin() {
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        assertEquals("张伟", text(info, R.id.tv_user_name));
        assertEquals("13800000001", text(info, R.id.tv_mobile));
        assertEquals("10000001", text(info, R.id.tv_job_num));
        assertEquals("达沃超市有限公司", text(info, R.id.tv_org_name));
        assertEquals("中山路店", text(info, R.id.tv_store));
        assertEquals("门店运营部", text(info, R.id.tv_dep_name));
        assertEquals("店长", text(info, R.id.tv_job));
    }

    private void exitConfirmed(MainActivity main, UserInfoActivity info) {
        info.findViewById(R.id.btn_exit).performClick();
        tap(ShadowDialog.getLatestDialog(), "确定");
        AppTests.await(() -> main.isFinishing() && info.isFinishing());
        assertEquals(LoginActivity.class.getName(), LaunchAndLoginTest.nextScreen(info));
        assertEquals(0, UserSessionUtils.getUserId(app));
        assertEquals("10000001", UserSessionUtils.getUserPrefs(app).getString("job_no"));
        assertEquals("", UserSessionUtils.getUserPrefs(app).getString("name"));
        assertNull(app.getSharedPreferences("umeng_push_alias", 0).getString("yh", null));
        assertTrue(PersistentCookieJar.getInstance().loadForRequest(okhttp3.HttpUrl.get(backend.url())).isEmpty());
    }

    @Test
    public void logoutAfterConfirmClearsTheSessionAndOpensLogin() {
        PushAliasUtils.setUserAlias(app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        info.findViewById(R.id.btn_exit).performClick();
        tap(ShadowDialog.getLatestDialog(), "取消");
        ShadowLooper.idleMainLooper();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(info.isFinishing());
        assertEquals(1001, UserSessionUtils.getUserId(app));
        exitConfirmed(main, info);
    }

    @Test
    public void notLoggedInAnswerForcesTheSameLogout() {
        PushAliasUtils.setUserAlias(app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        PersistentCookieJar.getInstance().clear();
        // without the session cookie the backend answers the logout request NOT_LOGIN
        exitConfirmed(main, info);
        assertEquals("登录已失效，请重新登录", toast());
    }

    @Test
    public void aboutShowsThePackageVersion() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("版本 1.0.0", text(about, R.id.tv_version));
    }

    @Test
    public void updateCheckOffersTheNewerVersionAndInstallsIt() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        meTab(main).getView().findViewById(R.id.tv_check_update).performClick();
        AppTests.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否升级到1.1.0版本？", shadowOf(offer).getTitle().toString());
        assertEquals("1. 商品搜索更快\n2. 修复价签打印问题", shadowOf(offer).getMessage().toString());
        assertTrue(shadowOf(offer).isCancelable());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // the stand-in's APK is saved, then handed to a PackageInstaller session
        AppTests.await(() -> !app.getPackageManager().getPackageInstaller().getAllSessions().isEmpty());
        File apk = new File(main.getExternalCacheDir(), "update_1.1.0.apk");
        assertEquals("store-staff 1.1.0", new String(Files.readAllBytes(apk.toPath()), UTF_8));
    }

    @Test
    public void updateCheckAnswersByTheBackendsVersion() throws Exception {
        String[] answer = new String[1];
        HttpServer version = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        version.createContext("/", ex -> {
            byte[] body = answer[0].replace("APP", ex.getRequestURI().getQuery()).getBytes(UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        version.start();
        System.setProperty("api.host", "http://127.0.0.1:" + version.getAddress().getPort());
        try {
            answer[0] = "{\"respCode\":\"SUCCESS\",\"data\":{\"versionName\":\"1.0.0\",\"versionNo\":1}}";
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            View check = meTab(main).getView().findViewById(R.id.tv_check_update);
            // the tab's own silent check says nothing when up to date
            AppTests.await(() -> !ShadowLog.getLogsForTag("update").isEmpty());
            assertNull(toast());
            check.performClick();
            AppTests.await(() -> "当前已是最新版本".equals(toast()));
            answer[0] = "{\"respCode\":\"FAIL\",\"respMsg\":\"APP\"}";
            check.performClick();
            AppTests.await(() -> "appVersion=1.0.0".equals(toast()));
            answer[0] = "{\"respCode\":\"SUCCESS\",\"data\":{\"versionName\":\"2.0\",\"versionNo\":3,\"force\":1}}";
            check.performClick();
            AppTests.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
            assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
        } finally {
            version.stop(0);
        }
    }

    @Test
    public void pushNotificationsGoThroughTheAppsHandlers() throws Exception {
        UMessage msg = new UMessage();
        msg.msg_id = "m1";
        msg.title = "到货通知";
        msg.after_open = "go_activity";
        msg.activity = GoodsInfoActivity.class.getName();
        msg.extra.put("arg_bar_code", "6901234567890");
        PushAgent.getInstance(app).receive(msg);
        ShadowLooper.idleMainLooper();
        NotificationManager nm = (NotificationManager) app.getSystemService(app.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("到货通知", shadowOf(shown).getContentTitle().toString());
        shown.contentIntent.send();
        ShadowLooper.idleMainLooper();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(GoodsInfoActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("6901234567890", opened.getStringExtra("arg_bar_code"));
        assertTrue(ShadowLog.getLogsForTag("testMsg").stream()
                .anyMatch(l -> l.msg.contains("arg_bar_code") && l.msg.contains("6901234567890")));

        UMessage custom = new UMessage();
        custom.display_type = UMessage.DISPLAY_TYPE_CUSTOM;
        custom.custom = "refresh";
        PushAgent.getInstance(app).receive(custom);
        ShadowLooper.idleMainLooper();
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
    }
}
