package com.dalvotix.android;

import android.os.SystemClock;

import com.dalvotix.android.helper.UserSessionUtils;
import com.dalvotix.android.http.ApiService;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.junit.Assert.fail;

/**
 * What the app's tests share: the backend stand-in behind api.host, a signed-in session, and a
 * wait that runs the main looper while the app's requests answer on background threads.
 */
public final class AppTests {
    public static final String JOB_NO = "10000001";
    public static final String PASSWORD = "123456";

    private AppTests() {
    }

    public static BackendServer startBackend() throws IOException {
        BackendServer backend = BackendServer.start();
        System.setProperty("api.host", backend.url());
        return backend;
    }

    /** Signs in through the app's own ApiService and stores the user as the login screen does. */
    public static void signIn() {
        StoreApp app = (StoreApp) RuntimeEnvironment.getApplication();
        ApiService api = app.getAppComponent().serviceManager().getRetrofitService(ApiService.class);
        UserSessionUtils.saveUserInfo(app, api.login(JOB_NO, PASSWORD).blockingFirst().getData());
    }

    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            SystemClock.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }
}
