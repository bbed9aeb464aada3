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
import com.dorvinix.printerlib.command.PrinterCommand;
import com.dorvinix.printerlib.device.search.PrinterCallback;
import com.dorvinix.printerlib.usb.PrinterTransport;
import devices.NetworkPrinter;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;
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
        // A fresh device per test, closed again in stopPrinter, so status set by one test cannot
        // leak into the next.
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
        // The bitmap is 2 wide and 9 high, with black dots at (0,0) and (1,8). For 24-dot types,
        // ESC 3 24 sets line spacing and ESC * 33 2 0 sends 2 columns of 3 bytes each: column 0 is
        // 80 00 00 and column 1 is 00 80 00, because row 8 is the top bit of the second byte.
        // PT_DOT9 instead sends two 8-row stripes in mode 1, each ending in 0A: row 0 in the first
        // stripe and row 8 at the top of the second.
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
        // open(false) selects raw mode, where the job is written without framing.
        PrinterClient client = new PrinterClient(TransType.TRANS_WIFI, "127.0.0.1:9100");
        assertTrue(client.open(false));
        byte[] job = "\u001b@\u001b@receipt 42\n".getBytes("US-ASCII");
        assertEquals(job.length, client.write(job));
        // Asks for one byte more than was sent. The equal result therefore shows the client added
        // nothing around the job.
        assertArrayEquals(job, printer.awaitReceived(job.length + 1, 1500));
        client.disconnect();
    }

    @Test
    public void framedJobIsAcknowledgedAndPrinterFaultsFail() throws Exception {
        PrinterClient client = new PrinterClient(TransType.TRANS_WIFI, "127.0.0.1:9100");
        // open(true) selects framed mode, and the printer type is learned from the device while
        // opening.
        assertTrue(client.open(true));
        assertEquals(PrinterType.PT_DOT24, client.getPrinterType());
        // Byte values follow the index modulo 256, so lost or reordered bytes change the
        // comparison.
        byte[] job = new byte[700];
        for (int i = 0; i < job.length; i++) {
            job[i] = (byte) i;
        }
        assertTrue(client.prepareSend()); // prepare: status, clear, reset, start
        assertEquals(job.length, client.write(job));
        assertTrue(client.waitForPrintDone()); // end, then wait until printed
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        // The recorded print data should hold only a 1B 1D 1E 05 06 ... 1B 1D 1F marker, the job
        // and a closing marker ending in 07, 16 bytes plus the job.
        expected.write(bytes(0x1B, 0x1D, 0x1E, 0x05, 0x06, 0x1B, 0x1D, 0x1F));
        expected.write(job);
        expected.write(bytes(0x1B, 0x1D, 0x1E, 0x05, 0x07, 0x1B, 0x1D, 0x1F));
        assertArrayEquals(expected.toByteArray(), printer.awaitReceived(job.length + 16, 1000));

        // The device keeps this status until setStatus is called again. Cover open makes
        // prepareSend fail with 24579, and paper out makes write fail with 24580.
        printer.setStatus(NetworkPrinter.COVER_OPEN);
        assertFalse(client.prepareSend());
        assertEquals(24579, client.getErrorCode());
        printer.setStatus(NetworkPrinter.PAPER_OUT);
        assertFalse(client.write(job) == job.length);
        assertEquals(24580, client.getErrorCode());
        // resume: prepared again, then the rest of the job meets the empty printer once more
        printer.setStatus(0);
        assertTrue(client.resumeSend());
        printer.setStatus(NetworkPrinter.PAPER_OUT);
        // Paper out is set again after a successful resume, so this resume must check status again
        // rather than reuse the earlier result.
        assertFalse(client.resumeSend());
        assertEquals(24580, client.getErrorCode());
        client.disconnect();
    }

    /** A printer behind PrinterCommand: answers each frame with the next reply, delayMs later; null fails the read. */
    static class ScriptedPrinter extends PrinterTransport {
        /**
         * Consumed one entry per write. A null entry or an empty queue makes the following read
         * fail.
         */
        final LinkedList<byte[]> replies = new LinkedList<byte[]>();
        /**
         * Every frame written, in order. Frame 0 comes from the connect in command(), so the tests
         * index later frames from 1.
         */
        final List<byte[]> frames = new ArrayList<byte[]>();
        long delayMs;
        /**
         * The reply for the last write. An empty array means it was already delivered.
         */
        private byte[] reply;
        /**
         * Time before which read returns nothing, set delayMs after each write.
         */
        private long due;

        /**
         * Queues the script, builds a USB-type command with a null address and swaps this object
         * in as its transport before a framed connect. The connect itself consumes the first
         * scripted reply.
         */
        PrinterCommand command(byte[]... script) {
            replies.addAll(Arrays.asList(script));
            PrinterCommand command = new PrinterCommand(TransType.TRANS_USB, null);
            command.setTransport(this);
            assertTrue(command.connect(true));
            return command;
        }

        @Override
        public int write(byte[] b) {
            frames.add(b);
            reply = replies.poll();
            due = System.currentTimeMillis() + delayMs;
            return b.length;
        }

        @Override
        public int read(byte[] b, boolean nonBlocking) {
            // Before the due time, or once the reply was delivered, a read parks about 1 ms and
            // returns 0, like a read that found no data yet. Only after the due time does a null
            // reply turn into -1.
            if (System.currentTimeMillis() < due || reply != null && reply.length == 0) {
                LockSupport.parkNanos(1000000); // as a read that waits a little
                return 0;
            }
            if (reply == null) {
                return -1;
            }
            System.arraycopy(reply, 0, b, 0, reply.length);
            int n = reply.length;
            // Marks the reply as delivered, so later reads return 0 instead of repeating it.
            reply = new byte[0];
            return n;
        }

        /**
         * Connection calls always succeed, so only the scripted replies decide each outcome.
         */
        @Override
        public boolean connect() {
            return true;
        }

        @Override
        public boolean disconnect() {
            return true;
        }

        @Override
        public boolean isConnected() {
            return true;
        }
    }

    /**
     * Both replies use sequence FF, which unpack accepts whatever number is expected. STATUS
     * carries one extra content byte, 0, which queryStatus returns as {0}.
     */
    private static final byte[] ACK = PackageCodecTest.reply(0xFF, 0x19, 0x11, 0);
    private static final byte[] STATUS = PackageCodecTest.reply(0xFF, 0x20, 0x11, 0, 0);

    @Test
    public void requestsAskedAgainKeepTheDataSequenceNumber() {
        // Result 0x12 instead of 0x11 marks the packet as refused.
        byte[] packetError = PackageCodecTest.reply(0xFF, 0x19, 0x12, 0);
        ScriptedPrinter p = new ScriptedPrinter();
        // Seven replies serve seven frames. The status and clear requests between the two data
        // frames are each answered first with packetError, then written again.
        PrinterCommand command = p.command(ACK, ACK, packetError, STATUS, packetError, STATUS, ACK);
        assertEquals(1, command.sendData(new byte[] {1}, 512, 0));
        assertArrayEquals(new byte[] {0}, command.queryStatus());
        assertTrue(command.clearCache());
        assertEquals(1, command.sendData(new byte[] {2}, 512, 0));
        // data numbers run 1..0xFD round: the second data frame carries the one after the first's
        assertEquals((p.frames.get(1)[2] & 0xFF) % 0xFD + 1, p.frames.get(6)[2] & 0xFF);
    }

    @Test
    public void failedReadLeavesNoLimitBehindForTheNextRequest() throws Exception {
        ScriptedPrinter p = new ScriptedPrinter();
        // ACK serves the connect, null makes the first status read fail, and STATUS answers the
        // second request.
        PrinterCommand command = p.command(ACK, null, STATUS);
        assertNull(command.queryStatus());
        Thread.sleep(1000);
        p.delayMs = 6500; // the answer comes 7.5 s after the failed read, within this request's 7 s
        // This passes only if the second query waits by its own limit. A limit left over from the
        // failed read would end the wait before the delayed reply arrives.
        assertArrayEquals(new byte[] {0}, command.queryStatus());
    }

    @Test
    public void discoveryReportsPrinterUntilReset() throws Exception {
        // Points discovery at the loopback address, where the NetworkPrinter answers probes.
        System.setProperty("printer.discovery.host", "127.0.0.1");
        final BlockingQueue<DeviceInfo> found = new LinkedBlockingQueue<DeviceInfo>();
        // Adding the listener starts the search, and results are delivered on another thread. The
        // queue lets the test wait up to 5 s for the first result.
        PrinterClient.addListener(24, new PrinterCallback() {
            @Override
            public void onDeviceFound(DeviceInfo info) {
                found.add(info);
            }
        });
        DeviceInfo info = found.poll(5, TimeUnit.SECONDS);
        assertEquals("127.0.0.1", info.ip);
        assertEquals(NAME, info.type);
        PrinterClient.stopSearch();
        // Waits 300 ms so probes already under way can finish. The count must then stay the same
        // for 1.5 s, which shows stopSearch ended probing.
        Thread.sleep(300);
        int probes = printer.probes();
        Thread.sleep(1500);
        assertEquals(probes, printer.probes());
    }

    @Test
    public void errorPathsSetTheirCodes() throws Exception {
        int port;
        // Binds an ephemeral port and closes it at once, so connecting to it should be refused.
        // That failure sets the static error code to 1.
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = free.getLocalPort();
        }
        assertFalse(new PrinterClient(TransType.TRANS_WIFI, "127.0.0.1:" + port).open(false));
        assertEquals(1, PrinterStatus.getErrorCode());

        PrinterClient raw = new PrinterClient(TransType.TRANS_WIFI, "127.0.0.1:9100");
        assertTrue(raw.open(false));
        assertFalse(raw.prepareSend()); // status calls need the framed mode
        assertEquals(65534, raw.getErrorCode());
        // A buffer one byte over 10 KiB is refused with -1 and error code 3.
        assertEquals(-1, raw.write(new byte[10 * 1024 + 1]));
        assertEquals(3, raw.getErrorCode());
        raw.disconnect();
    }
}
