/*
 * Helpers shared by the app's Robolectric tests. startBackend resets process-wide preferences and
 * the Bluetooth manager singleton, starts a BackendServer and points api.host at it. signIn then
 * logs in with the fixed job number and password and stores the session. await waits for answers
 * that arrive on background threads. Tests call startBackend before signIn, as GoodsScreensTest's
 * setUp does.
 */
package com.dalvotix.android;

import android.content.Context;
import android.os.SystemClock;

import com.dalvotix.android.helper.UserSessionUtils;
import com.dalvotix.android.http.ApiService;
import com.dalvotix.commonsdk.prefs.SpManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.junit.Assert.fail;

/**
 * What the app's tests share: the backend stand-in behind api.host, a signed-in session, and a
 * wait that runs the main looper while the app's requests answer on background threads.
 */
public final class AppTests {
    /**
     * Credentials signIn sends; it stores whatever user data the login reply carries.
     */
    public static final String JOB_NO = "10000001";
    public static final String PASSWORD = "123456";

    private AppTests() {
    }

    /**
     * Starts a fresh backend and clears the settings a test before may have left (SpManager keeps
     * one preferences object per file for the whole run, as the app's process would).
     */
    public static BackendServer startBackend() throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        UserSessionUtils.getUserPrefs(app).clear(true);
        SpManager.getInstance(app, "print_info", Context.MODE_PRIVATE).clear(true);
        // Each test has its own Bluetooth adapter; the settings screen's manager keeps the first.
        ReflectionHelpers.setStaticField(bluetooth.BluetoothManager.class, "instance", null);
        // The property is written after start because the URL comes from the running server.
        BackendServer backend = BackendServer.start();
        System.setProperty("api.host", backend.url());
        return backend;
    }

    /** Signs in through the app's own ApiService and stores the user as the login screen does. */
    public static void signIn() {
        StoreApp app = (StoreApp) RuntimeEnvironment.getApplication();
        ApiService api = app.getAppComponent().serviceManager().getRetrofitService(ApiService.class);
        // blockingFirst waits on the calling thread, so the session is stored before signIn
        // returns; a failed login throws here instead.
        UserSessionUtils.saveUserInfo(app, api.login(JOB_NO, PASSWORD).blockingFirst().getData());
    }

    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        // Fails the test once ten seconds pass without the condition holding.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // SystemClock.sleep, as Robolectric shadows it, moves the looper clock 20 ms each
            // round, so delayed main-thread work also falls due; GoodsScreensTest's settle avoids
            // moving the clock.
            SystemClock.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }
}
