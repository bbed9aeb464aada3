/*
 * Runs the USB and Bluetooth transports under Robolectric. A UsbDeviceConnection shadow plays a
 * USB printer that records bulk-out bytes and answers bulk-in reads with a reply computed from the
 * last query. Every control transfer returns one fixed status byte. attachPrinter registers a
 * matching device with the shadow UsbManager. The tests open UsbPrinterClient and UsbTransport
 * against it, then send a job through PrinterCommand over Robolectric's Bluetooth shadows.
 */
package com.dorvinix.printerlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;
import com.dorvinix.printerlib.VAR.PrinterType;
import com.dorvinix.printerlib.VAR.TransType;
import com.dorvinix.printerlib.command.PrinterCommand;
import com.dorvinix.printerlib.usb.UsbTransport;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.Arrays;
import java.util.UUID;
import java.util.zip.CRC32;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = UsbBluetoothTest.UsbPrinterConnection.class)
public class UsbBluetoothTest {

    /**
     * The USB printer behind the shadowed connection: keeps bulk-out data, answers the version query.
     * Bulk transfers need their interface claimed, as the system's own printer driver holds it otherwise.
     */
    @Implements(UsbDeviceConnection.class)
    public static class UsbPrinterConnection extends ShadowUsbDeviceConnection {
        /**
         * Static and shared by every connection and test, so attachPrinter and the tests reset it
         * before comparing its contents.
         */
        static final ByteArrayOutputStream out = new ByteArrayOutputStream();
        /**
         * The most recent claimed interface. Only its endpoints may carry bulk transfers.
         */
        private UsbInterface claimed;

        @Implementation
        protected boolean claimInterface(UsbInterface itf, boolean force) {
            claimed = itf;
            return true;
        }

        @Implementation
        protected int bulkTransfer(UsbEndpoint ep, byte[] b, int len, int timeout) {
            boolean held = false;
            // Endpoints are matched by identity against the claimed interface. With nothing
            // claimed, every bulk transfer returns -1.
            for (int i = 0; claimed != null && i < claimed.getEndpointCount(); i++) {
                held |= claimed.getEndpoint(i) == ep;
            }
            if (!held) {
                return -1;
            }
            if (ep.getDirection() == UsbConstants.USB_DIR_OUT) {
                out.write(b, 0, len);
                return len;
            }
            byte[] query = out.toByteArray(); // ... 1B 1D 1E 04 0F 04 R0 R1 R2 R3 1B 1D 1F
            CRC32 crc = new CRC32();
            // R0..R3 sit 7 bytes from the end, just before 1B 1D 1F. The 9-byte reply is 01 04,
            // their CRC32 least significant byte first, and three zeros. Because the reply depends
            // only on the recorded bytes, a read right after the query answers that query.
            crc.update(query, query.length - 7, 4);
            long v = crc.getValue();
            byte[] reply = {1, 4, (byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24), 0, 0, 0};
            System.arraycopy(reply, 0, b, 0, reply.length);
            return reply.length;
        }

        @Implementation
        protected int controlTransfer(int type, int request, int value, int index, byte[] buf, int len, int timeout) {
            // Every control transfer, whatever its request, yields this one byte. The status
            // queries in the tests return it as {0x18}.
            buf[0] = 0x18; // port status: selected, no error
            return 1;
        }
    }

    /** Attaches a USB printer (vendor 7072) whose last interface is the printer's; returns the application. */
    private static Application attachPrinter(UsbInterface... others) {
        Application app = RuntimeEnvironment.getApplication();
        // The printer interface takes id others.length, so it comes last. With n = others.length +
        // 1, its endpoints are bulk OUT n and bulk IN 0x80|n, each with 512-byte packets. With no
        // other interfaces, that gives endpoints 1 and 0x81.
        UsbInterface itf = new UsbInterface(others.length, 0, "printer", UsbConstants.USB_CLASS_PRINTER, 1, 2);
        int n = others.length + 1;
        itf.setEndpoints(new Parcelable[] {new UsbEndpoint(n, 2, 512, 0), new UsbEndpoint(0x80 | n, 2, 512, 0)});
        Parcelable[] itfs = Arrays.copyOf(others, others.length + 1, Parcelable[].class);
        itfs[others.length] = itf;
        UsbConfiguration config = new UsbConfiguration(1, "printer", 0, 50);
        config.setInterfaces(itfs);
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", 7072, 1, 0, 0, 0, "maker", "printer",
                "1.0", new UsbConfiguration[] {config}, "1", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "1";
                    }
                });
        // The second argument marks permission as granted, so opening the device does not need a
        // permission request.
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
        UsbPrinterConnection.out.reset();
        return app;
    }

    @Test
    public void usbPrinterOpensWritesAndReads() throws Exception {
        Application app = attachPrinter();
        UsbPrinterClient client = new UsbPrinterClient(app);
        assertTrue(client.open(3000, false));
        // The type is learned from the reply to the version query sent while opening.
        assertEquals(PrinterType.PT_DOT9, client.getPrinterType());
        // Drops the bytes written while opening, so only the job is compared.
        UsbPrinterConnection.out.reset();
        byte[] job = "\u001b@usb job\n".getBytes("US-ASCII");
        assertEquals(job.length, client.write(job));
        assertArrayEquals(job, UsbPrinterConnection.out.toByteArray());
        assertArrayEquals(new byte[] {0x18}, client.queryUsbStatus(1000));
    }

    @Test
    public void statusQueryFirstClaimsTheConfiguredInterface() throws Exception {
        // An HID interface with no endpoints at index 0 puts the printer's interface at index 1.
        // The status query runs first, and the later write can only succeed if interface 1 was
        // claimed, because the shadow refuses bulk transfers otherwise.
        UsbInterface keys = new UsbInterface(0, 0, "keys", UsbConstants.USB_CLASS_HID, 0, 0);
        keys.setEndpoints(new Parcelable[0]);
        UsbTransport usb = new UsbTransport();
        usb.setContext(attachPrinter(keys));
        usb.setVendorId(7072);
        usb.setInterfaceIndex(1);
        assertTrue(usb.connect());
        assertArrayEquals(new byte[] {0x18}, usb.queryStatus(1000));
        byte[] job = "\u001b@usb job\n".getBytes("US-ASCII");
        assertEquals(job.length, usb.write(job));
        assertArrayEquals(job, UsbPrinterConnection.out.toByteArray());
    }

    @Test
    public void bluetoothTransportConnectsAndWrites() throws Exception {
        // The permission is granted before connecting, so the connection is not refused for lack
        // of BLUETOOTH_CONNECT.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        String mac = "00:11:22:33:AA:BB";
        PrinterCommand command = new PrinterCommand(TransType.TRANS_BT, mac);
        assertTrue(command.connect(false));
        byte[] job = "\u001b@bluetooth job\n".getBytes("US-ASCII");
        assertEquals(job.length, command.sendData(job, 512, 0));

        // Uses the Serial Port Profile UUID with the same address. The job is then read back from
        // that socket shadow's output sink.
        BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac)
                .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        byte[] got = new byte[job.length];
        // readFully blocks until every byte of the job has arrived.
        new DataInputStream(shadowOf(socket).getOutputStreamSink()).readFully(got);
        assertArrayEquals(job, got);
        assertTrue(command.disconnect());
    }
}
