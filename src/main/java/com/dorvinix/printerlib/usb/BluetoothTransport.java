/*
 * Sends and receives raw printer bytes over a Bluetooth RFCOMM link to the device at a given
 * address. connect closes any earlier link and opens a socket with the Serial Port Profile UUID.
 * The address and socket are static fields, so every instance shares one address and one socket.
 * write and read create their data streams lazily from that socket, and report failures both as a
 * negative result and as an error code stored through PrinterStatus. disconnect closes the socket
 * and clears the streams and byte counter so the next connect starts fresh.
 */
package com.dorvinix.printerlib.usb;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dorvinix.printerlib.PrinterStatus;
import com.dorvinix.printerlib.util.DebugLog;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.UUID;

public class BluetoothTransport extends PrinterTransport {
    /**
     * Static, so constructing any instance replaces the address used by every later connect.
     */
    static String address = "";
    static BluetoothSocket socket;
    static BluetoothSocket lastSocket;
    private DataOutputStream outputStream;
    private DataInputStream inputStream;
    public int timeout = 6000;
    /**
     * Running total of bytes already counted from the current outputStream; write subtracts it
     * from the stream's size to get the bytes sent by this call.
     */
    private int writtenCount = 0;

    public BluetoothTransport(String _address) {
        super();
        address = _address;
    }

    @Override
    public int write(byte[] b) {
        // Returns -1 until a connect has succeeded, -2 if the stream can't be made, the byte count
        // on success, and -3 or -4 after a write error.
        if (socket == null) {
            PrinterStatus.setErrorCode(8195);
            return -1;
        }
        if (outputStream == null) {
            try {

                outputStream = new DataOutputStream(socket.getOutputStream());
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
                return -2;
            }
        }
        try {
            outputStream.write(b);
            outputStream.flush();
            // DataOutputStream.size counts every byte written since the stream was made, so with
            // writtenCount 10 and a 20-byte array, size becomes 30 and written is 20.
            int written = outputStream.size() - writtenCount;
            writtenCount += written;
            if (written <= 0) {
                PrinterStatus.setErrorCode(8196);
            }
            return written;
        } catch (IOException e) {
            // After a failed write the socket is closed and the stream dropped so a later call
            // does not reuse it; -4 means this cleanup worked, -3 that it failed as well.
            try {
                outputStream.close();
                socket.close();
                outputStream = null;
            } catch (IOException e1) {
                PrinterStatus.setErrorCode(8196);
                ThrowableExtension.printStackTrace(e1);
                return -3;
            }
            PrinterStatus.setErrorCode(8196);
            ThrowableExtension.printStackTrace(e);
            return -4;
        }
    }

    private byte[] buffer = new byte[1024];
    int pending = 0;

    @Override
    public int read(byte[] b, boolean nonBlocking) {
        if (socket == null) {
            PrinterStatus.setErrorCode(8195);
            return -1;
        }
        if (inputStream == null) {
            try {
                inputStream = new DataInputStream(socket.getInputStream());
            } catch (IOException e) {
                DebugLog.error("Exception", ":::::" + e.getMessage());
                return -2;
            }
        }

        try {
            int n = 0;
            // With nonBlocking the call never blocks and returns 0 when nothing is waiting;
            // otherwise read blocks until data arrives or the stream ends.
            if (nonBlocking) {
                if (inputStream.available() <= 0) {
                    return 0;
                }
                n = inputStream.read(b);
            } else {
                n = inputStream.read(b);
            }
            // A negative count means the stream has ended; it is passed back to the caller with an
            // error code set.
            if (n < 0) {
                PrinterStatus.setErrorCode(8197);
            }
            return n;
        } catch (IOException e) {
            PrinterStatus.setErrorCode(4101);
            ThrowableExtension.printStackTrace(e);
            // On a read error the input stream and socket are closed and the stream dropped; every
            // path here returns -3.
            if (socket != null) {
                try {
                    inputStream.close();
                    socket.close();
                    inputStream = null;
                    return -3;
                } catch (IOException e1) {
                    PrinterStatus.setErrorCode(4101);
                    ThrowableExtension.printStackTrace(e1);
                    return -3;
                }
            }
            return -3;
        }
    }

    public void releaseBuffer() {
        buffer = null;
    }

    @Override
    public boolean connect() {
        // Starting with disconnect clears any earlier socket and streams, so a reconnect never
        // reuses old state.
        disconnect();

        if (null != lastSocket) {
            try {
                lastSocket.close();
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }

        final UUID SPP_UUID = UUID
                .fromString("00001101-0000-1000-8000-00805F9B34FB");

        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        // An invalid hardware address string makes getRemoteDevice throw IllegalArgumentException,
        // which is not caught here.
        BluetoothDevice device = btAdapter.getRemoteDevice(address);

        try {
            socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
            // If this 500 ms pause is interrupted, the InterruptedException branch calls
            // disconnect, which nulls socket, so connect falls through to set 8193 and return
            // false.
            Thread.sleep(500);
            if (null != socket) {
                socket.connect();
            }
        } catch (IOException e) {
            disconnect();
            PrinterStatus.setErrorCode(8193);
            ThrowableExtension.printStackTrace(e);
            return false;
        } catch (InterruptedException e) {
            ThrowableExtension.printStackTrace(e);
            disconnect();
        }
        // socket is still non-null only when connect completed, so it is kept as lastSocket and
        // true is returned.
        if (null != socket) {
            lastSocket = socket;
            return true;
        }
        PrinterStatus.setErrorCode(8193);
        return false;
    }

    @Override
    synchronized public boolean disconnect() {
        try {
            // Pending output is flushed and given 200 ms to leave before the socket closes.
            if (socket != null) {
                if (outputStream != null) {
                    outputStream.flush();
                    Thread.sleep(200);
                }
                socket.close();
                return true;
            } else {
                return false;
            }
        } catch (IOException e) {
            PrinterStatus.setErrorCode(8194);
            return false;
        } catch (InterruptedException e) {
            ThrowableExtension.printStackTrace(e);
            return false;
        } finally {
            // The finally block runs on every path, including after return true, so the socket is
            // closed again here and all shared and per-instance state is reset whatever happened
            // above.
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
            writtenCount = 0;
            inputStream = null;
            outputStream = null;
            lastSocket = null;
            socket = null;
        }
    }

    @Override
    public boolean isConnected() {
        // Only the socket's own connected flag is checked; nothing is sent to the printer.
        if (socket != null && socket.isConnected()) {
            DebugLog.debug("isConnected", "----------连接");
            return true;
        } else {
            DebugLog.debug("isConnected", "----------断开连接");
            return false;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        releaseBuffer();
        super.finalize();
    }
}
