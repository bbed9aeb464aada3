/*
 * Drives the app's goods screens under Robolectric against the local backend, signed in before
 * every test. It covers the search screen's debounce, match highlighting and dropping of stale
 * answers, and the goods info screen with stock per place. It also covers the scanner reached from
 * the main screen, camera permission denial, and the web-caller mode that posts the code on the
 * event bus. Helpers build activities, lay out RecyclerView rows and feed the scanner's camera
 * synthetic NV21 frames. They wait either with settle, which idles the looper without advancing
 * its clock, or with AppTests.await, which does advance it. Tests that swap the io scheduler for a
 * TestScheduler rely on tearDown to restore it.
 */
package com.dalvotix.android.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvotix.android.AppTests;
import com.dalvotix.android.R;
import com.dalvotix.android.mvp.presenter.GoodsPresenter;
import com.google.zxing.oned.EAN13Writer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import cn.bingoogolapple.qrcode.core.QRCodeView;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GoodsScreensTest {
    /**
     * Thirteen-digit code used for search results, info screens and scan frames; the backend
     * reports it as the goods with code 100001.
     */
    private static final String RICE = "6901234567892";
    /**
     * Colour expected for negative amounts and stock, compared as an int.
     */
    private static final int RED = Color.parseColor("#d8433b");
    private BackendServer backend;
    /**
     * Set by onScanResult while this test instance is registered on the bus.
     */
    private String posted;

    @Before
    public void setUp() throws Exception {
        backend = AppTests.startBackend();
        AppTests.signIn();
    }

    @After
    public void tearDown() {
        // A null handler restores the default io scheduler, undoing the TestScheduler that some
        // tests install.
        RxJavaPlugins.setIoSchedulerHandler(null);
        backend.stop();
    }

    /** Runs the main looper without moving its clock until the condition holds. */
    private static void settle(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            // Fails after ten seconds; Thread.sleep gives background threads real time, since the
            // looper clock is left where it is.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The next intent for a screen of this app (permission requests passed over). */
    private static Intent next(Activity activity) {
        // Each call consumes the intents it reads, so a later call only sees intents started after
        // it.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null) return next;
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View row(RecyclerView list, int position) {
        // A RecyclerView outside a real window has no layout, so it is measured and laid out at
        // 1080 by 4000 to bind rows before a holder is requested; a row beyond that height would
        // have none.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static GoodsSearchActivity search() {
        return Robolectric.buildActivity(GoodsSearchActivity.class).setup().get();
    }

    private static int count(Activity search) {
        return ((RecyclerView) search.findViewById(R.id.rv_search)).getAdapter().getItemCount();
    }

    @Test
    public void typingSearchesAfterAPauseHighlightsMatchesAndOpensGoodsInfo() {
        GoodsSearchActivity search = search();
        EditText input = search.findViewById(R.id.et_content);
        View loading = search.findViewById(R.id.emptyView);
        // The request waits on this scheduler, so the answer can't hide the loading view early.
        TestScheduler io = new TestScheduler();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        // The asserts below show the search starting exactly 500 ms after the last edit: at 499 ms
        // the loading view is still hidden, and one more millisecond shows it.
        input.setText("10");
        input.setText("100");
        // idleMainLooper with a duration advances the looper clock, unlike settle.
        ShadowLooper.idleMainLooper(499, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, loading.getVisibility());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertTrue(loading.isShown());
        // Releases the held request; its result of two matches for 100 then arrives through the
        // main looper.
        io.triggerActions();
        settle(() -> count(search) == 2);
        assertEquals(View.GONE, loading.getVisibility());

        View first = row(search.findViewById(R.id.rv_search), 0);
        assertEquals("东北大米5kg", text(first, R.id.tv_name));
        // The code text is a Spanned with one coloured span from index 4 to 7, which covers the
        // matched 100 inside (编号:100001).
        Spanned id = (Spanned) ((TextView) first.findViewById(R.id.tv_goods_id)).getText();
        assertEquals("(编号:100001)", id.toString());
        ForegroundColorSpan[] spans = id.getSpans(0, id.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(4, id.getSpanStart(spans[0]));
        assertEquals(7, id.getSpanEnd(spans[0]));

        // Clicking a row opens goods info with that row's code under arg_bar_code.
        first.performClick();
        Intent info = next(search);
        assertEquals(GoodsInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(RICE, info.getStringExtra("arg_bar_code"));
    }

    @Test
    public void shortInputSearchesChineseLooksUpOtherCodesAndDropsStaleAnswers() {
        GoodsSearchActivity search = search();
        EditText input = search.findViewById(R.id.et_content);
        View empty = search.findViewById(R.id.ll_empty);
        // The keyboard's search action and the search button ask at once (the clock stays put).
        input.setText("面包");
        // The editor action searches at once without moving the clock, and the two characters
        // match a single goods.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle(() -> count(search) == 1);
        // "10" is in the code 100001, so a name search would find it; the direct look-up does not.
        input.setText("10");
        search.findViewById(R.id.tv_search).performClick();
        settle(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, count(search));
        // await advances the clock, so the search this text schedules gets to run; the list stays
        // empty as well.
        input.setText("xyz");
        AppTests.await(() -> empty.getVisibility() == View.VISIBLE);

        // Input changed while an answer and a pending text were on their way: both are dropped.
        View loading = search.findViewById(R.id.emptyView);
        // Holding io again keeps the 大米 request pending while the input is cleared.
        TestScheduler io = new TestScheduler();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        input.setText("大米");
        search.findViewById(R.id.tv_search).performClick();
        // The input is cleared while that answer is held; loading stays visible until it returns,
        // then hides without filling the list.
        input.setText("");
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, loading.getVisibility());
        io.triggerActions();
        settle(() -> loading.getVisibility() == View.GONE);
        // Moves 600 ms, past the 500 ms delay, to show that no search for the old text starts
        // afterwards.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(0, count(search));
        assertEquals(View.GONE, empty.getVisibility());
    }

    private static GoodsInfoActivity info(String code) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsInfoActivity.class)
                .putExtra("arg_bar_code", code);
        return Robolectric.buildActivity(GoodsInfoActivity.class, intent).setup().get();
    }

    @Test
    public void goodsInfoShowsTheGoodsAndItsStockPerPlace() {
        GoodsInfoActivity info = info(RICE);
        View root = info.getWindow().getDecorView();
        // Waits until the goods name is filled, which marks the goods answer as shown.
        settle(() -> text(root, R.id.tv_goods_name).length() > 0);
        assertEquals(Arrays.asList("东北大米5kg", RICE, "100001", "5kg", "袋", "中山路店", "¥-478.20", "-6.00"),
                Arrays.asList(text(root, R.id.tv_goods_name), text(root, R.id.tv_bar), text(root, R.id.tv_goods_id),
                        text(root, R.id.tv_spe), text(root, R.id.tv_unit), text(root, R.id.tv_shop_name),
                        text(root, R.id.tv_total_amount), text(root, R.id.tv_total_wc)));
        // Both totals are negative, so both are drawn in red.
        assertEquals(RED, ((TextView) root.findViewById(R.id.tv_total_amount)).getCurrentTextColor());
        assertEquals(RED, ((TextView) root.findViewById(R.id.tv_total_wc)).getCurrentTextColor());
        // The goods picture comes from the backend in place of the placeholder.
        settle(() -> ((ImageView) root.findViewById(R.id.iv_goods_img)).getDrawable() instanceof BitmapDrawable);

        RecyclerView places = root.findViewById(R.id.rv_stock_detail);
        // Two stock places come back; row 0 is expected on a white background and row 1 on
        // #f7f7f7.
        assertEquals(2, places.getAdapter().getItemCount());
        View first = row(places, 0);
        View second = row(places, 1);
        assertEquals(Arrays.asList("超市", "库存：24.00", "金额：¥718.80", "12.0", "2026-12-10"),
                Arrays.asList(text(first, R.id.tv_place_name), text(first, R.id.tv_count),
                        text(first, R.id.tv_amount), text(first, R.id.tv_last_num), text(first, R.id.tv_last_time)));
        // Place 1013 is not in the backend's place list: its name comes from the category map.
        assertEquals(Arrays.asList("包点", "库存：-30.00", "金额：¥-1197.00", ""),
                Arrays.asList(text(second, R.id.tv_place_name), text(second, R.id.tv_count),
                        text(second, R.id.tv_amount), text(second, R.id.tv_last_num)));
        // Only the second place's negative stock count is checked for red.
        assertEquals(RED, ((TextView) second.findViewById(R.id.tv_count)).getCurrentTextColor());
        assertEquals(Color.WHITE, ((ColorDrawable) first.getBackground()).getColor());
        assertEquals(Color.parseColor("#f7f7f7"), ((ColorDrawable) second.getBackground()).getColor());

        // A second code whose stock totals come out as ¥0.00.
        GoodsInfoActivity milk = info("6903456789012");
        settle(() -> text(milk.getWindow().getDecorView(), R.id.tv_total_amount).length() > 0);
        assertEquals("¥0.00", text(milk.getWindow().getDecorView(), R.id.tv_total_amount));

        // The lookup for this seven-digit code fails and the screen shows the failure toast.
        info("1234567");
        settle(() -> ShadowToast.getLatestToast() != null);
        assertEquals("查询商品失败", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());

        // Places and goods in one chain: a failed request is reported like any other.
        ShadowToast.reset();
        // With the server stopped, loadGoodsWithPlaces on the presenter fails inside the chained
        // request, which still produces a toast and leaves the screen open.
        backend.stop();
        ((GoodsPresenter) ReflectionHelpers.getField(info, "mPresenter")).loadGoodsWithPlaces(RICE, 0);
        settle(() -> ShadowToast.getLatestToast() != null);
        assertFalse(info.isFinishing());
    }

    /** A preview frame (NV21) of the upright phone's landscape camera looking at an EAN-13 code. */
    private static byte[] frame(String code, int width, int height) {
        boolean[] modules = new EAN13Writer().encode(code);
        // NV21 holds width*height luma bytes followed by width*height/2 chroma bytes; for 640 by
        // 480 that is 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 0xff);
        // Chroma 128 carries no colour, so the luma bytes alone decide the image, white where they
        // are 0xff.
        Arrays.fill(frame, width * height, frame.length, (byte) 128);
        // EAN-13 gives 95 modules, drawn as 285 rows at three rows per module, so left is (480 -
        // 285) / 2 = 97 rows of margin.
        int left = (height - modules.length * 3) / 2;
        for (int y = 0; y < height; y++) {
            // Rows are counted from the bottom, so the code reads in order once the landscape
            // frame is turned upright: row 382 maps to column 0 and row 98 to column 284.
            int column = height - 1 - y - left;
            if (column >= 0 && column < modules.length * 3 && modules[column / 3]) {
                // A dark module blackens the whole row, so any line across the width crosses every
                // bar.
                Arrays.fill(frame, y * width, (y + 1) * width, (byte) 0);
            }
        }
        return frame;
    }

    /** Shows the scanner's camera a frame with code (none when null). */
    public static Camera scan(QRCodeActivity scanner, String code) throws Exception {
        // The camera is a private field of the library's QRCodeView and is reached by reflection.
        java.lang.reflect.Field field = QRCodeView.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(scanner.findViewById(R.id.zv_code));
        Camera.Parameters parameters = camera.getParameters();
        // 640 by 480 matches the frame built below, so the buffer is read with the dimensions it
        // was built for.
        parameters.setPreviewSize(640, 480);
        camera.setParameters(parameters);
        // With a null code only the camera is returned, for tests that just need its parameters.
        if (code != null) shadowOf(camera).invokePreviewCallback(frame(code, 640, 480));
        return camera;
    }

    private static void tapSearchGoods(MainActivity main) {
        main.findViewById(R.id.btn_scan).performClick();
        ShadowLooper.idleMainLooper();
        // The scan button opens a dialog; its search goods entry leads on to the scanner.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_search_goods).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void scanButtonOpensTheScannerWhichOpensTheGoodsItReads() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tapSearchGoods(main);
        Intent intent = next(main);
        assertEquals(QRCodeActivity.class.getName(), intent.getComponent().getClassName());

        QRCodeActivity scanner = Robolectric.buildActivity(QRCodeActivity.class, intent).setup().get();
        // Each tap on the flash toggles torch and off, and while the torch is on the label shows
        // the close text.
        Camera camera = scan(scanner, null);
        TextView flash = scanner.findViewById(R.id.tv_flash);
        flash.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        assertEquals(scanner.getString(R.string.close_flash), flash.getText().toString());
        flash.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());

        // The bar code button goes to the text search screen instead of scanning.
        scanner.findViewById(R.id.tv_bar_code).performClick();
        assertEquals(GoodsSearchActivity.class.getName(), next(scanner).getComponent().getClassName());

        scan(scanner, RICE);
        Vibrator vibrator = (Vibrator) scanner.getSystemService(Activity.VIBRATOR_SERVICE);
        // A successful read vibrates for 200 ms and opens goods info, and in this mode the scanner
        // stays open.
        AppTests.await(() -> shadowOf(vibrator).isVibrating());
        assertEquals(200, shadowOf(vibrator).getMilliseconds());
        Intent info = next(scanner);
        assertEquals(GoodsInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(RICE, info.getStringExtra("arg_bar_code"));
        assertFalse(scanner.isFinishing());
    }

    @Test
    public void deniedCameraWithNeverAskAgainShowsTheSettingsDialog() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tapSearchGoods(main);
        Fragment asker = main.getFragmentManager().findFragmentByTag("RxPermissions");
        // Delivers a denial to the RxPermissions fragment as the system would; with the camera
        // already denied, the app shows its settings dialog and starts no screen.
        asker.onRequestPermissionsResult(42, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(next(main));
        ArrayList<View> toSettings = new ArrayList<>();
        // The dialog's confirm button is found by its label and must open the app details settings
        // for a result.
        dialog.getWindow().getDecorView().findViewsWithText(toSettings, "好，去设置", View.FIND_VIEWS_WITH_TEXT);
        toSettings.get(0).performClick();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS",
                shadowOf(main).getNextStartedActivityForResult().intent.getAction());
    }

    /**
     * Receives codes posted with the tag scanResult while this test instance is registered.
     */
    @Subscriber(tag = "scanResult")
    private void onScanResult(String code) {
        posted = code;
    }

    @Test
    public void forAWebCallerTheCodeIsPostedAndTheScannerCloses() throws Exception {
        // ARG_NUM set to CODE_SP selects the web-caller mode, where the scanner posts the code and
        // finishes instead of opening goods info.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QRCodeActivity.class)
                .putExtra(QRCodeActivity.ARG_NUM, QRCodeActivity.CODE_SP);
        QRCodeActivity scanner = Robolectric.buildActivity(QRCodeActivity.class, intent).setup().get();
        // Registered after the scanner is built and unregistered in finally, so the default bus
        // holds no reference to this instance after the test.
        EventBus.getDefault().register(this);
        try {
            scan(scanner, RICE);
            AppTests.await(scanner::isFinishing);
            assertEquals(RICE, posted);
            assertNull(next(scanner));
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
