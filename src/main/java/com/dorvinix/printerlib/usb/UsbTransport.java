/*
 * Talks to a USB printer through Android's UsbManager. Callers set the context, vendor id,
 * interface index and permission retry count, then call connect. connect picks the first attached
 * device with that vendor id, asks for permission if needed and polls for it, and succeeds only if
 * permission is held by the end. No connection is opened there: whichever transfer runs first
 * opens the device and claims the interface. write and read move data over bulk endpoints, and
 * queryStatus asks the printer for one status byte.
 */
package com.dorvinix.printerlib.usb;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.Collection;

@SuppressLint("NewApi")
public class UsbTransport extends PrinterTransport {

    private Context context;
    private UsbManager usbManager;
    private UsbDeviceConnection connection;
    private int vendorId;
    private UsbDevice device;
    private int interfaceIndex;
    private int permissionRetries;
    /**
     * Set to true only when requestPermission finds permission already granted; connect and
     * isConnected ask UsbManager directly instead.
     */
    boolean permissionGranted = false;
    boolean deviceReady = false;


    @SuppressLint("NewApi")
    private void requestPermission() {
        if (device != null) {
            IntentFilter filter = new IntentFilter("com.dorvinix.android.USB_PERMISSION");
            PendingIntent mPermissionIntent = PendingIntent.getBroadcast(context, 0, new Intent("com.dorvinix.android.USB_PERMISSION"), 0);
            // When permission is missing, the system shows a dialog and answers asynchronously, so
            // connect polls with waitForPermission afterwards.
            if (!usbManager.hasPermission(device)) {
                usbManager.requestPermission(device, mPermissionIntent);
            } else {
                permissionGranted = true;
                deviceReady = true;
            }
        }
    }


    /**
     * Whichever of controlTransfer, write or read opens the connection first claims the interface
     * at interfaceIndex, and later calls reuse it.
     */
    public int controlTransfer(int requestType, int request, int value,
                               int index, byte[] buffer, int length, int timeout) {
        // Returns -2 with no device, -3 if the device can't be opened, -4 if the interface can't
        // be claimed, otherwise the result of the transfer.
        if (device == null)
            return -2;
        if (connection == null) {
            connection = usbManager.openDevice(device);
            if (connection == null) {
                return -3;
            }
            // Passing true for force detaches any kernel driver bound to the interface so this
            // process can use it.
            if (!connection.claimInterface(device.getInterface(interfaceIndex), true)) {
                return -4;
            }
        }
        return connection.controlTransfer(requestType, request, value, index,
                buffer, length, timeout);
    }

    @Override
    public int write(byte[] b) {
        if (device == null) {
            return -2;
        }
        if (connection == null) {
            connection = usbManager.openDevice(device);
            if (connection == null) {
                return -3;
            }
            if (!connection.claimInterface(device.getInterface(interfaceIndex),
                    true)) {
                return -4;
            }
        }
        // Error codes follow controlTransfer, plus -5 with no interface and -6 when no endpoint
        // points toward the device.
        UsbInterface usbInterface = device.getInterface(interfaceIndex);
        if (usbInterface == null) {
            return -5;
        } else {
            UsbEndpoint outEndpoint = null;
            for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
                // If several endpoints match, the last one found is used.
                if (usbInterface.getEndpoint(i).getDirection() == UsbConstants.USB_DIR_OUT) {
                    outEndpoint = usbInterface.getEndpoint(i);
                }
            }
            if (outEndpoint == null)
                return -6;
            // The bulk transfer waits up to 10000 ms and returns the number of bytes sent, or a
            // negative value on failure.
            return connection.bulkTransfer(outEndpoint, b, b.length, 10000);
        }
    }

    @Override
    public int read(byte[] b, boolean nonBlocking) {
        if (device == null) {
            return -2;
        }
        if (connection == null) {
            connection = usbManager.openDevice(device);
            if (connection == null) {
                return -3;
            }
            if (!connection.claimInterface(device.getInterface(interfaceIndex),
                    true)) {
                return -4;
            }
        }
        UsbInterface usbInterface = device.getInterface(interfaceIndex);
        if (usbInterface == null) {
            return -5;
        } else {
            UsbEndpoint inEndpoint = null;
            for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
                if (usbInterface.getEndpoint(i).getDirection() == UsbConstants.USB_DIR_IN) {
                    inEndpoint = usbInterface.getEndpoint(i);
                }
            }
            if (inEndpoint == null)
                return -6;
            // A timeout of 0 waits with no limit, so read blocks until data arrives whatever
            // nonBlocking says.
            return connection.bulkTransfer(inEndpoint, b, b.length, 0);
        }
    }

    public void setInterfaceIndex(int interfaceIndex) {
        this.interfaceIndex = interfaceIndex;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setPermissionRetries(int count) {
        this.permissionRetries = count;
    }

    @Override
    @SuppressLint("NewApi")
    public boolean connect() {
        // context must be set before connect or this call fails.
        usbManager = ((UsbManager) context.getSystemService(Context.USB_SERVICE));
        Collection<UsbDevice> deviceSet = usbManager.getDeviceList()
                .values();
        // Only the first device with a matching vendor id is used; if none matches, device keeps
        // its previous value and no permission is requested.
        for (UsbDevice d : deviceSet) {
            if (d.getVendorId() == vendorId) {
                device = d;
                requestPermission();
                break;
            }
        }
        // The result is ignored because isConnected checks permission again just below.
        waitForPermission(permissionRetries);

        if (isConnected()) {
            return true;
        } else {
            // On failure disconnect clears the manager and device, so a later write or read
            // returns -2.
            disconnect();
            return false;
        }
    }

    @Override
    @SuppressLint("NewApi")
    public boolean disconnect() {
        // Clearing device makes every later transfer return -2 until the next connect; the result
        // is true only when a transfer had opened a connection.
        usbManager = null;
        device = null;
        if (connection != null) {
            connection.close();
            connection = null;
            return true;
        } else
            return false;

    }

    @SuppressLint("NewApi")
    protected boolean waitForPermission(int tries) {
        if (device == null)
            return false;
        // Polls every millisecond up to tries times, so a count of 3000 waits at least about three
        // seconds, and a count of 0 or less returns false at once.
        for (int i = 0; i < tries; i++) {
            if (usbManager.hasPermission(device)) {
                return true;
            }
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                ThrowableExtension.printStackTrace(e);
                // The interrupt flag is restored so the caller's thread still sees it.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    @Override
    public boolean isConnected() {
        if (null == device) {
            return false;
        }
        // Holding permission is enough here; no connection needs to be open, since transfers open
        // one on demand.
        if (!usbManager.hasPermission(device)) {
            return false;
        }
        return true;
    }

    //QueryUsbDeviceStatus
    public byte[] queryStatus(int timeout) {
        if (isConnected()) {
            byte[] data = new byte[1];
            // 0xA1 is a class, interface, device-to-host request; in the USB printer class,
            // request 1 is GET_PORT_STATUS, which returns one status byte. timeout is in
            // milliseconds.
            int res = controlTransfer(0xA1, 1, 0, 0, data, 1, timeout);

            // controlTransfer returns the number of bytes read, so 0 or any negative value,
            // including -2 to -4 from its own checks, gives null.
            if (res <= 0)
                return null;
            return data;
        }
        return null;

    }

    /**
     * 传入打印机的vendorId
     *
     * @param vendorId
     */
    public void setVendorId(int vendorId) {
        this.vendorId = vendorId;
    }
}
