/*
 * Drives the in-app web page end to end under Robolectric. Each test starts a local backend, signs
 * in and opens WebActivity on the backend's receipt page, then talks to the page through the
 * bridge registered as yh_store. Requests from the page go in through call, which runs the bridge
 * on its own thread. Results going back to the page come from EventBus posts and are read from the
 * shadow's last evaluated JavaScript. tearDown destroys the activity, releases the printer
 * singletons and stops the backend, so no connection or server outlives a test.
 */
package com.dalvotix.android.ui.fragment.web;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.app.beiyangprint.PrintController;
import com.app.yinmeiprint.PrinterManager;
import com.dalvotix.android.AppTests;
import com.dalvotix.android.R;
import com.dalvotix.android.http.cookie.PersistentCookieJar;
import com.dalvotix.android.http.cookie.persistence.SharedPrefsCookiePersistor;
import com.dalvotix.android.ui.activity.GoodsScreensTest;
import com.dalvotix.android.ui.activity.QRCodeActivity;
import com.dalvotix.android.ui.activity.WebActivity;
import com.dalvotix.android.ui.activity.print.BPrintSetActivity;
import com.dalvotix.android.ui.activity.print.PrintSetScreensTest;
import com.dalvotix.android.ui.activity.print.WPrintSetActivity;
import com.dalvotix.android.ui.fragment.web.widget.WebViewProgressBar;
import com.dalvotix.commonsdk.prefs.PrinterDevice;
import com.dalvotix.commonsdk.utils.PrintInfoUtils;
import com.dorvinix.printerlib.PrinterClient;
import com.dorvinix.printerlib.VAR.PrinterType;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.io.ByteArrayOutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import devices.NetworkPrinter;
import okhttp3.Cookie;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import printer.PosPrinter;
import transport.Transport;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A page opened from a function tile calls window.yh_store.event(json); the app calls the page back. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
    /**
     * Tags recorded by onWifiConnect, kept in a copy-on-write list so an add from any delivery
     * thread cannot race the test reading it.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private BackendServer backend;
    private ActivityController<WebActivity> controller;
    private WebActivity activity;
    private android.webkit.WebView page;
    private ShadowWebView shadow;

    /**
     * Receives wifi_connect_suc posts only while this test is registered in setUp; the price-tag
     * test checks that none arrived.
     */
    @Subscriber(tag = "wifi_connect_suc")
    private void onWifiConnect(String empty) {
        events.add("wifi_connect_suc");
    }

    @Before
    public void setUp() throws Exception {
        // Started before signIn and before the page opens, because the page URL below is built
        // from backend.url().
        backend = AppTests.startBackend();
        AppTests.signIn();
        // Needed for the @Subscriber method to receive anything; tearDown undoes it so a finished
        // test collects no more events.
        EventBus.getDefault().register(this);
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // actionStart only records an intent on the shadow of home; building WebActivity from
        // getNextStartedActivity launches it with exactly that intent and its extras.
        WebActivity.actionStart(home, backend.url() + "/h5/receipt");
        controller = Robolectric.buildActivity(WebActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        activity = controller.get();
        // The activity's first fragment is the URL fragment; its web view wrapper's getView gives
        // the platform WebView, whose shadow records loads, bridges and evaluated scripts.
        UrlWebFragment fragment = (UrlWebFragment) activity.getSupportFragmentManager().getFragments().get(0);
        page = (android.webkit.WebView) fragment.getWebView().getView();
        shadow = shadowOf(page);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // The activity goes all the way to destroy before the printers and the backend it used are
        // shut down.
        controller.pause().stop().destroy();
        PrinterManager.getInstance().release();
        PrintController.getInstance().disconnect();
        backend.stop();
    }

    /** Calls the bridge as a page does: on the WebView's JavaBridge thread. */
    private String call(String json) throws Exception {
        // Fetches the object registered under the name the page calls, so a changed name there
        // makes this null and every call test fail.
        JsBridge bridge = (JsBridge) shadow.getJavascriptInterface("yh_store");
        FutureTask<String> task = new FutureTask<>(() -> bridge.event(json));
        // A separate thread named JavaBridge runs event off the test thread, as a page's call
        // would, so any hand-off the bridge makes to the main thread is really exercised.
        HandlerThread thread = new HandlerThread("JavaBridge");
        thread.start();
        new Handler(thread.getLooper()).post(task);
        // Fails with a TimeoutException after ten seconds instead of hanging the suite if event
        // never returns.
        String result = task.get(10, TimeUnit.SECONDS);
        thread.quit();
        // Runs what the bridge posted to the main looper, such as script evaluations or activity
        // starts, so assertions after call see their effects.
        ShadowLooper.idleMainLooper();
        return result;
    }

    /** The image the backend renders for a request, fetched with the session's cookies. */
    private static Bitmap image(Request.Builder request) throws Exception {
        // Uses the app's persistent cookie jar so the request carries the signed-in session and
        // gets the same image the app fetches.
        OkHttpClient client = new OkHttpClient.Builder().cookieJar(PersistentCookieJar.getInstance()).build();
        return BitmapFactory.decodeStream(client.newCall(request.build()).execute().body().byteStream());
    }

    private static String received(NetworkPrinter printer) {
        try {
            // ISO_8859_1 maps each byte to exactly one char, so binary printer output survives as
            // a String and contains compares it byte for byte.
            return new String(printer.awaitReceived(0, 0), ISO_8859_1);
        } catch (InterruptedException e) {
            // Turns the checked interruption into an AssertionError so received can be called
            // inside await lambdas.
            throw new AssertionError(e);
        }
    }

    @Test
    public void pageOpensWithTheSessionCookieAndContextInfoGivesTheShop() throws Exception {
        assertEquals(backend.url() + "/h5/receipt", shadow.getLastLoadedUrl());
        assertTrue(android.webkit.CookieManager.getInstance().getCookie(backend.url()).contains("SESSION="));
        // Every stored cookie reaches the page, not only the first.
        new SharedPrefsCookiePersistor(activity).saveAll(Collections.singletonList(
                new Cookie.Builder().domain("127.0.0.1").name("TOKEN").value("t1").build()));
        // A second WebActivity from the same intent copies the cookies into CookieManager again,
        // now including the TOKEN stored for 127.0.0.1.
        Robolectric.buildActivity(WebActivity.class, activity.getIntent()).setup();
        String cookies = android.webkit.CookieManager.getInstance().getCookie(backend.url());
        assertTrue(cookies, cookies.contains("SESSION=") && cookies.contains("TOKEN=t1"));
        // ContextInfoEvent answers synchronously with JSON whose shop belongs to the signed-in
        // account; an unknown action returns null instead of throwing.
        JSONObject shop = new JSONObject(call("{\"action\":\"ContextInfoEvent\"}")).getJSONObject("shop");
        assertEquals("S001", shop.getString("shop_id"));
        assertNull(call("{\"action\":\"NoSuchEvent\"}"));
    }

    @Test
    public void pageLogIsLoggedAndTestEventCallsThePage() throws Exception {
        call("{\"action\":\"PageLogEvent\",\"content\":\"page says hi\"}");
        // PageLogEvent writes its content to the log under the webLog tag.
        assertEquals("page says hi", ShadowLog.getLogsForTag("webLog").get(0).msg);
        // TestEvent returns a fixed string to the page and also evaluates nativeCall() on it; the
        // evaluation can come later, hence the await.
        assertEquals("这是原生TestEvent执行后返回的", call("{\"action\":\"TestEvent\"}"));
        AppTests.await(() -> "nativeCall()".equals(shadow.getLastEvaluatedJavascript()));
    }

    @Test
    public void printAddressGivesTheSavedPrinterOfEachType() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Price settings hold the tag printer and order settings the bill printer: type 1 reads
        // the first, type 2 the second, and type 3 gets the empty object {}.
        PrintInfoUtils.setPriceName(app, "Tag printer");
        PrintInfoUtils.setPriceAddr(app, "00:11:22:33:44:77");
        PrintInfoUtils.setOrderName(app, "Bill printer");
        PrintInfoUtils.setOrderAddr(app, "127.0.0.1");
        JSONObject price = new JSONObject(call("{\"action\":\"PrintAddressEvent\",\"type\":1}"));
        assertEquals("Tag printer@00:11:22:33:44:77", price.getString("name") + "@" + price.getString("address"));
        JSONObject order = new JSONObject(call("{\"action\":\"PrintAddressEvent\",\"type\":2}"));
        assertEquals("Bill printer@127.0.0.1", order.getString("name") + "@" + order.getString("address"));
        assertEquals("{}", call("{\"action\":\"PrintAddressEvent\",\"type\":3}"));
    }

    @Test
    public void billPrintsOnTheSavedWifiPrinter() throws Exception {
        PrintSetScreensTest.wifi(true);
        String bill = "{\"action\":\"PrintBillEvent\",\"billData\":{\"billId\":\"SH20261210001\",\"billType\":\"1\"}}";
        // The NetworkPrinter listens as the bill printer; with no order address saved yet, the
        // first call shows no dialog and sends no bytes.
        try (NetworkPrinter printer = new NetworkPrinter("Bill printer")) {
            call(bill); // no saved printer: nothing is sent
            assertNull(ShadowDialog.getLatestDialog());
            assertEquals("", received(printer));

            PrintInfoUtils.setOrderAddr(activity, "127.0.0.1");
            call(bill);
            // Expected bytes are built independently: fetch the receipt image for billId
            // SH20261210001 with the session, render it for PT_DOT24, and require that exact byte
            // run in what the printer got.
            String expected = new String(PrinterClient.renderBitmap(PrinterType.PT_DOT24, image(new Request.Builder()
                    .url(backend.url() + "/i/business/receipt/getReceiptBillPrint?billId=SH20261210001"))), ISO_8859_1);
            AppTests.await(() -> received(printer).contains(expected));
        }
    }

    @Test
    public void priceTagAsksToEnableBluetoothThenPrintsTheGoodsThePageSent() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        String mac = "00:11:22:33:44:88";
        PrintInfoUtils.setPriceAddr(activity, mac);
        // A pipe buffer of 1 << 20 = 1048576 bytes lets the app write a whole tag image without
        // blocking, since the pipe is only drained while await polls.
        PipedInputStream device = new PipedInputStream(1 << 20);
        // The app's RFCOMM socket for this MAC writes into the pipe, so what the printer would
        // receive can be read back from device.
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac).createRfcommSocketToServiceRecord(
                UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"))).setOutputStream(new PipedOutputStream(device));
        // With the adapter off, the print request has to ask for Bluetooth to be enabled first.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_OFF);

        String goods = "{\"goodsId\":\"100001\",\"price\":\"35.00\"}";
        call("{\"action\":\"PrintPriceEvent\",\"goodsInfo\":" + goods + "}");
        AppTests.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent enable = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
        // The state goes on before RESULT_OK is delivered, so the activity finds a usable adapter
        // when it carries on printing.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
        shadowOf(activity).receiveResult(enable, Activity.RESULT_OK, null);

        Bitmap tag = image(new Request.Builder().url(backend.url() + "/i/business/priceTag/getTpl")
                .post(RequestBody.create(MediaType.parse("application/json"), goods)));
        ByteArrayOutputStream drawn = new ByteArrayOutputStream();
        // Builds the reference bytes by sending the same tag image through PosPrinter over a
        // transport that only records writes; write reports every byte as written so
        // downloadBitmap goes on.
        new PosPrinter(new Transport() {
            public int connect(String address) { return 1000; }
            public int write(byte[] data, int offset, int length, int timeout) { drawn.write(data, offset, length); return length; }
            public void disconnect() { }
        }).downloadBitmap(2, tag, 551);
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        // Each poll drains what the pipe holds and appends it, until the collected output contains
        // the reference bytes.
        AppTests.await(() -> {
            try {
                byte[] b = new byte[device.available()];
                got.write(b, 0, device.read(b, 0, b.length));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return new String(got.toByteArray(), ISO_8859_1).contains(new String(drawn.toByteArray(), ISO_8859_1));
        });
        assertTrue(events.isEmpty()); // enabling Bluetooth is no Wi-Fi connection
    }

    @Test
    public void printerAndScanResultsReachThePage() {
        // printSet posts reach the page as setDefaultPrint(name, address) and scanResult posts as
        // sancDanju(code).
        EventBus.getDefault().post(new PrinterDevice("Tag printer", "00:11:22:33:44:77"), "printSet");
        AppTests.await(() -> "setDefaultPrint('Tag printer','00:11:22:33:44:77')".equals(shadow.getLastEvaluatedJavascript()));
        EventBus.getDefault().post("6901234567892", "scanResult");
        AppTests.await(() -> "sancDanju('6901234567892')".equals(shadow.getLastEvaluatedJavascript()));

        // While the fragment's view is gone the page takes no results; once it is back, it does.
        FragmentManager fm = activity.getSupportFragmentManager();
        UrlWebFragment fragment = (UrlWebFragment) fm.getFragments().get(0);
        fm.beginTransaction().detach(fragment).commitNow();
        // Posted while detached; only the later identical post, after reattaching, must reach the
        // page.
        EventBus.getDefault().post("6903456789012", "scanResult");
        fm.beginTransaction().attach(fragment).commitNow();
        // Reattaching must reuse the same platform WebView, or the shadow held since setUp would
        // no longer see evaluations.
        assertSame(page, ((com.tencent.smtt.sdk.WebView) fragment.getView()).getView());
        EventBus.getDefault().post("6903456789012", "scanResult");
        AppTests.await(() -> "sancDanju('6903456789012')".equals(shadow.getLastEvaluatedJavascript()));
    }

    @Test
    public void scanEventOpensTheScannerWhoseCodeReachesThePage() throws Exception {
        // ScanEvent type 2 starts QRCodeActivity with the code_receipts hint; the scanned code
        // goes back to the page through sancDanju, and the scanner finishes.
        call("{\"action\":\"ScanEvent\",\"type\":2}");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        QRCodeActivity scanner = Robolectric.buildActivity(QRCodeActivity.class, intent).setup().get();
        String hint = ((TextView) scanner.findViewById(R.id.tv_hint)).getText().toString();
        assertTrue(hint.contains(scanner.getString(R.string.code_receipts)));
        GoodsScreensTest.scan(scanner, "6901234567892");
        AppTests.await(() -> "sancDanju('6901234567892')".equals(shadow.getLastEvaluatedJavascript()));
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void printSetEventOpensTheSetupOfItsTypeWhosePrinterReachesThePage() throws Exception {
        // Type 3 names no printer kind, so no setup screen is started.
        call("{\"action\":\"PrintSetEvent\",\"type\":3}");
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        String mac = "00:11:22:33:44:99";
        // A bonded imaging-class device with this MAC is the single entry the Bluetooth list is
        // expected to show.
        BluetoothDevice tagPrinter = PrintSetScreensTest.device(mac, "Tag printer",
                BluetoothClass.Device.Major.IMAGING, BluetoothDevice.BOND_BONDED);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(tagPrinter));
        PrintSetScreensTest.printerAt(mac);
        call("{\"action\":\"PrintSetEvent\",\"type\":1}");
        Intent bluetooth = shadowOf(activity).getNextStartedActivity();
        assertEquals(BPrintSetActivity.class.getName(), bluetooth.getComponent().getClassName());
        RecyclerView bonded = Robolectric.buildActivity(BPrintSetActivity.class, bluetooth).setup().get()
                .findViewById(R.id.rv_bonded);
        AppTests.await(() -> bonded.getChildCount() == 1);
        bonded.getChildAt(0).performClick();
        AppTests.await(() -> ("setDefaultPrint('Tag printer','" + mac + "')").equals(shadow.getLastEvaluatedJavascript()));

        System.setProperty("printer.discovery.host", "127.0.0.1");
        PrintSetScreensTest.wifi(true);
        try (NetworkPrinter printer = new NetworkPrinter("Bill printer")) {
            call("{\"action\":\"PrintSetEvent\",\"type\":2}");
            Intent wifi = shadowOf(activity).getNextStartedActivity();
            assertEquals(WPrintSetActivity.class.getName(), wifi.getComponent().getClassName());
            RecyclerView list = Robolectric.buildActivity(WPrintSetActivity.class, wifi).setup().get()
                    .findViewById(R.id.rv_wifi_print);
            AppTests.await(() -> list.getChildCount() > 0);
            list.getChildAt(0).performClick();
            AppTests.await(() -> "setDefaultPrint('Bill printer','127.0.0.1')".equals(shadow.getLastEvaluatedJavascript()));
        }
    }

    @Test
    public void progressBarFollowsLoading() {
        WebViewProgressBar bar = (WebViewProgressBar) page.getChildAt(0);
        // Progress below 100 shows the bar; at 100 it hides only once the main looper runs on, so
        // the clock moves 200 ms before the check.
        shadow.getWebChromeClient().onProgressChanged(page, 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        shadow.getWebChromeClient().onProgressChanged(page, 100);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void backGoesBackInThePageThenCloses() throws Exception {
        // While the page has history, back goes back within it; only with none left does back
        // finish the activity.
        shadow.setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        shadow.setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageBackClosesThePage() throws Exception {
        // The page can close the activity itself; the finish may come after call returns, hence
        // the await.
        call("{\"action\":\"PageBackEvent\"}");
        AppTests.await(() -> activity.isFinishing());
    }
}
