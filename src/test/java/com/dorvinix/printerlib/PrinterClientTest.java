package com.dorvinix.printerlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import com.dorvinix.printerlib.VAR.PrinterType;
import com.dorvinix.printerlib.VAR.TransType;
import com.dorvinix.printerlib.device.search.PrinterCallback;
import devices.NetworkPrinter;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrinterClientTest {

    /** Long enough that the status-code reply's length byte is over 0x7F. */
    private static final String NAME = "POS-80 receipt printer, firmware 2.31, 203 dpi, 80 mm paper, "
            + "auto cutter, Ethernet port 9100, model text long enough to pass 128 bytes";

    private NetworkPrinter printer;

    @Before
    public void startPrinter() throws Exception {
        printer = new NetworkPrinter(NAME);
    }

    @After
    public void stopPrinter() throws Exception {
        printer.close();
    }

    private static byte[] bytes(int... v) {
        byte[] b = new byte[v.length];
        for (int i = 0; i < v.length; i++) {
            b[i] = (byte) v[i];
        }
        return b;
    }

    @Test
    public void rendersBitmapForEachPrinterType() {
        Bitmap bmp = Bitmap.createBitmap(2, 9, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.WHITE);
        bmp.setPixel(0, 0, Color.BLACK);
        bmp.setPixel(1, 8, Color.BLACK);
        byte[] dot24 = bytes(0x1B, 0x33, 24, 0x1B, 0x2A, 33, 2, 0, 0x80, 0, 0, 0, 0x80, 0, 0x0A);
        assertArrayEquals(dot24, PrinterClient.renderBitmap(PrinterType.PT_DOT24, bmp));
        assertArrayEquals(dot24, PrinterClient.renderBitmap(PrinterType.PT_THERMAL, bmp));
        assertArrayEquals(bytes(0x1B, 0x33, 24, 0x1B, 0x2A, 1, 2, 0, 0x80, 0, 0x0A, 0x1B, 0x2A, 1, 2, 0, 0, 0x80, 0x0A),
                PrinterClient.renderBitmap(PrinterType.PT_DOT9, bmp));
        assertNull(PrinterClient.renderBitmap(PrinterType.PT_OTHER, bmp));
    }

    @Test
    public void rawJobArrivesUnchanged() throws Exception {
        PrinterClient client = new PrinterClient(TransType.TRANS_WIFI, "127.0.0.1:9100");
        assertTrue(client.open(false));
        byte[] job = "\u001b@\u001b@receipt 42\n".getBytes("US-ASCII");
        assertEquals(job.length, client.write(job));
        assertArrayEquals(job, printer.awaitReceived(job.length + 1, 1500));
        client.isPowerOn();
    }

    @Test
    public void framedJobIsAcknowledgedAndPrinterFaultsFail() throws Exception {
        PrinterClient client = new PrinterClient(TransType.TRANS_WIFI, "127.0.0.1:9100");
        assertTrue(client.open(true));
        assertEquals(PrinterType.PT_DOT24, client.getPrinterType());
        byte[] job = new byte[700];
        for (int i = 0; i < job.length; i++) {
            job[i] = (byte) i;
        }
        assertTrue(client.isConnected()); // prepare: status, clear, reset, start
        assertEquals(job.length, client.write(job));
        assertTrue(client.isBusy()); // end, then wait until printed
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        expected.write(bytes(0x1B, 0x1D, 0x1E, 0x05, 0x06, 0x1B, 0x1D, 0x1F));
        expected.write(job);
        expected.write(bytes(0x1B, 0x1D, 0x1E, 0x05, 0x07, 0x1B, 0x1D, 0x1F));
        assertArrayEquals(expected.toByteArray(), printer.awaitReceived(job.length + 16, 1000));

        printer.setStatus(NetworkPrinter.COVER_OPEN);
        assertFalse(client.isConnected());
        assertEquals(24579, client.getErrorCode());
        printer.setStatus(NetworkPrinter.PAPER_OUT);
        assertFalse(client.write(job) == job.length);
        assertEquals(24580, client.getErrorCode());
        client.isPowerOn();
    }

    @Test
    public void discoveryReportsPrinterUntilReset() throws Exception {
        System.setProperty("printer.discovery.host", "127.0.0.1");
        final BlockingQueue<DeviceInfo> found = new LinkedBlockingQueue<DeviceInfo>();
        PrinterClient.addListener(24, new PrinterCallback() {
            @Override
            public void onDeviceFound(DeviceInfo info) {
                found.add(info);
            }
        });
        DeviceInfo info = found.poll(5, TimeUnit.SECONDS);
        assertEquals("127.0.0.1", info.ip);
        assertEquals(NAME, info.type);
        PrinterClient.resetDevice();
        Thread.sleep(300);
        int probes = printer.probes();
        Thread.sleep(1500);
        assertEquals(probes, printer.probes());
    }

    @Test
    public void errorPathsSetTheirCodes() throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = free.getLocalPort();
        }
        assertFalse(new PrinterClient(TransType.TRANS_WIFI, "127.0.0.1:" + port).open(false));
        assertEquals(1, PrinterStatus.getErrorCode());

        PrinterClient raw = new PrinterClient(TransType.TRANS_WIFI, "127.0.0.1:9100");
        assertTrue(raw.open(false));
        assertFalse(raw.isConnected()); // status calls need the framed mode
        assertEquals(65534, raw.getErrorCode());
        assertEquals(-1, raw.write(new byte[10 * 1024 + 1]));
        assertEquals(3, raw.getErrorCode());
        raw.isPowerOn();
    }
}
