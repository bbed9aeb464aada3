/*
 * Sends and receives raw printer bytes over a TCP socket to a host and port. connect replaces a
 * static socket, shared by all instances, with a new one that has 5-second connect and read
 * timeouts. write and read build their data streams lazily from it and report failures both as
 * negative results and as PrinterStatus error codes. isConnected probes the link by sending urgent
 * data, and disconnect flushes, closes and clears the socket and streams.
 */
package com.dorvinix.printerlib.usb;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dorvinix.printerlib.PrinterStatus;
import com.dorvinix.printerlib.util.DebugLog;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class WifiTransport extends PrinterTransport {

    private String host = "192.168.43.250";
    private int port = 9100;
    private static Socket socket;
    private DataOutputStream outputStream = null;
    private DataInputStream inputStream = null;

    /**
     * Bytes already counted from outputStream; write takes the difference from the stream's size
     * to get this call's count.
     */
    private int bytesWritten = 0;

    public WifiTransport(String host, int port) {
        super();
        this.host = host;
        this.port = port;
    }

    @Override
    public int write(byte[] b) {
        if (socket == null) {
            PrinterStatus.setErrorCode(4099);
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
            // With bytesWritten 100 and a 12-byte array, size becomes 112 and written is 12; the
            // total goes back to 0 only in disconnect.
            int written = outputStream.size() - bytesWritten;
            bytesWritten += written;
            if (written <= 0) {
                PrinterStatus.setErrorCode(4100);
            }
            return written;
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
            try {
                // After a failed write, output is shut down and the socket closed; -4 means this
                // cleanup worked, -3 that it failed as well.
                socket.shutdownOutput();
                outputStream.close();
                socket.close();
                outputStream = null;
            } catch (IOException e1) {
                PrinterStatus.setErrorCode(4100);
                ThrowableExtension.printStackTrace(e1);
                return -3;
            }
            PrinterStatus.setErrorCode(4100);
            return -4;
        }
    }

    @Override
    public int read(byte[] b, boolean nonBlocking) {
        // Here a missing socket gives -2 and a failed stream -1, the reverse of
        // BluetoothTransport.
        if (socket == null) {
            PrinterStatus.setErrorCode(4099);
            return -2;
        }
        if (inputStream == null) {
            try {
                inputStream = new DataInputStream(socket.getInputStream());
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
                return -1;
            }
        }

        try {
            int n;
            // With nonBlocking it returns 0 at once when nothing is waiting.
            if (nonBlocking) {
                if (inputStream.available() <= 0) {
                    return 0;
                }
                n = inputStream.read(b);
            } else {
                // Because connect sets a 5000 ms SO_TIMEOUT, a blocking read that gets no data
                // throws SocketTimeoutException, which lands in the catch below and closes the
                // socket.
                n = inputStream.read(b);
            }
            if (n < 0) {
                PrinterStatus.setErrorCode(4101);
            }
            return n;
        } catch (IOException e) {
            PrinterStatus.setErrorCode(4101);
            ThrowableExtension.printStackTrace(e);
            if (socket != null) {
                try {
                    socket.shutdownInput();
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

    public void release() {

    }

    @Override
    public boolean connect() {
        disconnect();
        try {
            // A fresh Socket is made each time because a closed one can't be connected again.
            socket = new Socket();
            // Disabling Nagle's algorithm sends each small command at once instead of holding it
            // back to batch with later data.
            socket.setTcpNoDelay(true);
            socket.setSoTimeout(5000);// （2）超时设置
            socket.setKeepAlive(true);
            socket.connect(new InetSocketAddress(host, port), 5000);
            // Any exception, including a 5000 ms connect timeout or an unresolvable host, sets
            // error 4097 and returns false.
            return socket.isConnected();
        } catch (Exception e) {
            PrinterStatus
                    .setErrorCode(4097);
            ThrowableExtension.printStackTrace(e);
            return false;
        }

    }

    @Override
    synchronized public boolean disconnect() {

        // With no socket this returns true at once; an IOException while closing returns false and
        // leaves socket and streams as they were.
        if (socket != null) {
            try {
                if (outputStream != null) {
                    outputStream.flush();
                    Thread.sleep(200);
                }

                socket.close();
                Thread.sleep(500);
            } catch (IOException e) {
                PrinterStatus.setErrorCode(4098);
                ThrowableExtension.printStackTrace(e);
                return false;
            } catch (InterruptedException e) {
                ThrowableExtension.printStackTrace(e);
                try {
                    socket.close();
                } catch (IOException e1) {
                    ThrowableExtension.printStackTrace(e1);
                }
            }

            bytesWritten = 0;
            inputStream = null;
            outputStream = null;
            socket = null;
        }
        return true;
    }

    @Override
    public boolean isConnected() {

        String message = "wifiSocket is null";
        if (socket != null) {
            message = "无连接";
            try {
                // Could raise SocketException if your network is down
                socket.sendUrgentData(0xFF);
                return true;
            } catch (Exception e) {
                // falls through to log the failure
            }
        }
        DebugLog.error("WiFi---isConnected", message);
        return false;
    }

    @Override
    protected void finalize() throws Throwable {
        release();
        super.finalize();
    }
}
