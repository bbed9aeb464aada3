package com.app.yinmeiprint;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.*;
import android.hardware.usb.*;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.app.yinmeiprint.printer.IntHolder;
import com.app.yinmeiprint.printer.PrintTestBuilder;
import com.dalvotix.commonsdk.prefs.PrinterDevice;
import com.dalvotix.commonsdk.prefs.SpManager;
import com.dalvotix.commonsdk.utils.PrintInfoUtils;
import com.dorvinix.printerlib.PrinterClient;
import com.dorvinix.printerlib.UsbBluetoothTest;
import com.dorvinix.printerlib.VAR.PrinterType;
import com.dorvinix.printerlib.VAR.TransType;
import devices.NetworkPrinter;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;
import org.simple.eventbus.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = UsbBluetoothTest.UsbPrinterConnection.class) // the USB printer
public class WifiPrinterTest {

    private static final String NAME = "Bill printer 80", INIT = "\u001b@";
    private final com.app.yinmeiprint.printer.PrinterManager engine =
            com.app.yinmeiprint.printer.PrinterManager.getInstance();
    private final List<Object> events = new CopyOnWriteArrayList<>();
    private NetworkPrinter printer;
    private FragmentActivity activity;

    @Subscriber(mode = ThreadMode.POST)
    void onPrintEvent(IntHolder holder) {
        events.add(holder.value);
    }

    @Subscriber(tag = "print_set_change", mode = ThreadMode.POST)
    void onSetChange(String empty) {
        events.add("print_set_change");
    }

    @Subscriber(tag = "printSet", mode = ThreadMode.POST)
    void onPrintSet(PrinterDevice device) {
        events.add(device.getName() + "@" + device.getAddress());
    }

    @Before
    public void setUp() throws Exception {
        printer = new NetworkPrinter(NAME);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        wifi(true);
        EventBus.getDefault().register(this);
        engine.configure(TransType.TRANS_WIFI, "127.0.0.1:9100");
        engine.setCheckStatus(false);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        PrinterManager.getInstance().release();
        printer.close();
        SpManager.getInstance(activity, "print_info", Context.MODE_PRIVATE).clear(true); // kept per process
    }

    private void wifi(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static String toast() {
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    private static String latin(byte[] b) {
        return new String(b, ISO_8859_1);
    }

    /** A job through the UI wrapper reaches the printer; the connection then closes on its own thread. */
    private void print(Runnable job, String expected) throws Exception {
        ShadowToast.reset();
        int from = printer.awaitReceived(0, 0).length;
        job.run();
        await(() -> "发送成功".equals(toast()));
        assertTrue(latin(printer.awaitReceived(from + expected.length(), 2000)).indexOf(expected, from) >= 0);
        Thread.sleep(900);
    }

    @Test
    public void wifiPrinterConnectsThenPrintsEachJob() throws Exception {
        PrinterManager manager = PrinterManager.getInstance().init(activity);
        List<String> connected = new ArrayList<>();
        manager.connectWifi("127.0.0.1", connected::add, 291);
        await(() -> !connected.isEmpty());
        assertEquals("127.0.0.1", connected.get(0));
        assertEquals(activity.getString(R.string.connect_success), toast());

        Bitmap bitmap = Bitmap.createBitmap(8, 24, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        print(() -> manager.printBitmap(bitmap),
                INIT + INIT + latin(PrinterClient.renderBitmap(PrinterType.PT_DOT24, bitmap)));
        String demo = latin(PrintTestBuilder.buildSampleText(activity));
        assertTrue(demo.startsWith(INIT + "\u001c&"));
        print(() -> manager.printDemo(activity), demo);
        Bitmap page = BitmapFactory.decodeStream(activity.getAssets().open("test001.png"));
        print(() -> manager.printTestPage(activity),
                INIT + INIT + latin(PrinterClient.renderBitmap(PrinterType.PT_DOT24, page)));
    }

    @Test
    public void noWifiOffersSettingsAndARefusingPrinterFails() throws Exception {
        PrinterManager manager = PrinterManager.getInstance().init(activity);
        wifi(false);
        manager.connectWifi("127.0.0.1", address -> { }, 291);
        ArrayList<View> ok = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(ok, "好的", View.FIND_VIEWS_WITH_TEXT);
        ok.get(0).performClick();
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, next.intent.getAction());
        assertEquals(291, next.requestCode);

        wifi(true);
        printer.close();
        manager.connectWifi("127.0.0.1", address -> { }, 291);
        await(() -> activity.getString(R.string.connect_faile).equals(toast()));
        engine.sendData("bill".getBytes(ISO_8859_1), activity); // the job fails too
        await(() -> events.contains(296));
    }

    @Test
    public void aSecondJobWhileTheFirstConnectsIsRefusedAndAStatusQueryKeepsTheLink() throws Exception {
        engine.sendData("bill A".getBytes(ISO_8859_1), activity);
        engine.sendData("bill B".getBytes(ISO_8859_1), activity);
        // Refused either way: 290 while the first job's thread is inside its connect, 326 around it.
        assertTrue(events.contains(326) || events.contains(290));
        await(() -> events.contains(295));
        assertEquals(313, engine.queryStatus());
        assertTrue(engine.isConnected());
    }

    @Test
    public void statusCheckedJobRunsItsStagesAndPaperOutAsksToContinue() throws Exception {
        engine.setCheckStatus(true);
        String start = "\u001b\u001d\u001e\u0005\u0006\u001b\u001d\u001f", end = "\u001b\u001d\u001e\u0005\u0007\u001b\u001d\u001f";
        engine.sendData("bill 1".getBytes(ISO_8859_1), activity);
        await(() -> events.contains(295));
        assertTrue(latin(printer.awaitReceived(22, 2000)).contains(start + "bill 1" + end));

        events.clear();
        printer.setStatus(NetworkPrinter.PAPER_OUT);
        engine.sendData("bill 2".getBytes(ISO_8859_1), activity);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.er_paper) + "(24580)", shadowOf(dialog).getTitle().toString());
        engine.sendData(new byte[1], activity); // still sending
        engine.sendData(null, activity);
        assertTrue(events.contains(326) && events.contains(324));

        int[][] messages = {{1793, R.string.er_connect}, {2, R.string.er_printer_type},
                {1031, R.string.er_send_data}, {20513, R.string.er_no_response}, {1794, R.string.er_clean_cache},
                {1797, R.string.er_unfinished_task}, {28737, R.string.er_get_status}, {2049, R.string.er_printing},
                {24577, R.string.er_no_select}, {24578, R.string.er_money_box}, {24579, R.string.er_cover},
                {24581, R.string.er_knife}, {24582, R.string.er_over_heat}, {7, R.string.er_unknown}};
        for (int[] m : messages) {
            assertEquals(activity.getString(m[1]), engine.getErrorMessage(m[0]));
        }

        printer.setStatus(0);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> events.contains(295));
        assertTrue(latin(printer.awaitReceived(44, 2000)).contains(start + "bill 2" + end));

        // A fault while printing asks to print again; the new send leaves no thread waiting.
        events.clear();
        printer.setStatus(NetworkPrinter.PRINT_ERROR);
        engine.sendData("bill 3".getBytes(ISO_8859_1), activity);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.er_printing) + "(2049)", shadowOf(again).getTitle().toString());
        Field field = engine.getClass().getDeclaredField("sendThread");
        field.setAccessible(true);
        Thread first = (Thread) field.get(engine);
        printer.setStatus(0);
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> events.contains(295));
        first.join(2000);
        assertFalse(first.isAlive());
    }

    @Test
    public void engineSendsOverUsb() throws Exception {
        UsbInterface itf = new UsbInterface(0, 0, "printer", UsbConstants.USB_CLASS_PRINTER, 1, 2);
        itf.setEndpoints(new Parcelable[] {new UsbEndpoint(0x01, 2, 512, 0), new UsbEndpoint(0x81, 2, 512, 0)});
        UsbConfiguration config = new UsbConfiguration(1, "printer", 0, 50);
        config.setInterfaces(new Parcelable[] {itf});
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", 7072, 1, 0, 0, 0, "maker", "printer",
                "1.0", new UsbConfiguration[] {config}, "1", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "1";
                    }
                });
        shadowOf((UsbManager) activity.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
        Field field = UsbBluetoothTest.UsbPrinterConnection.class.getDeclaredField("out");
        field.setAccessible(true);
        ByteArrayOutputStream usb = (ByteArrayOutputStream) field.get(null);
        usb.reset();

        engine.configure(TransType.TRANS_USB, "usb");
        String job = new String(new char[1500]).replace('\0', 'x');
        engine.sendData(job.getBytes(ISO_8859_1), activity);
        await(() -> events.contains(295));
        assertTrue(latin(usb.toByteArray()).endsWith(job));
        assertEquals(PrinterType.PT_DOT9, engine.getPrinterType());
    }

    @Test
    public void setFragmentListsFoundPrintersAndSavesTheTappedOne() throws Exception {
        System.setProperty("printer.discovery.host", "127.0.0.1");
        WifiPrintSetFragment fragment = new WifiPrintSetFragment();
        Bundle args = new Bundle();
        args.putBoolean("is_web", true);
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = activity.findViewById(R.id.rv_wifi_print);
        await(() -> list.getChildCount() > 0);
        View row = list.getChildAt(0);
        assertEquals(NAME, ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("127.0.0.1", ((TextView) row.findViewById(R.id.tv_address)).getText().toString());

        row.performClick();
        await(() -> events.contains(NAME + "@127.0.0.1"));
        assertTrue(events.contains("print_set_change"));
        assertEquals("127.0.0.1", PrintInfoUtils.getOrderAddr(activity));
        assertEquals(NAME, PrintInfoUtils.getOrderName(activity));
    }
}
