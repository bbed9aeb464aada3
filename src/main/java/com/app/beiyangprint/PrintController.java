/*
 * Keeps one shared controller for a Bluetooth receipt printer. init must run first; it builds the
 * transports used for connecting and for reading the Bluetooth state. connectDefaultDevice either
 * asks the user to turn Bluetooth on or connects to the saved address on a background thread. A
 * successful connect sets the printer and then the address, and isConnected depends on that
 * address. The print methods pass the current printer to TextPrinter or PrinterHelper, which do
 * nothing, or return 0, while no printer exists.
 */
package com.app.beiyangprint;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.app.beiyangprint.callback.ConnectionCallback;
import com.app.beiyangprint.callback.PrinterListener;
import com.company.basesdk.log.Logger;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dalvotix.commonsdk.utils.LoadingDialog;
import com.dalvotix.commonsdk.utils.PrintInfoUtils;
import com.dalvotix.commonsdk.utils.ToastUtils;

import printer.PosPrinter;

import transport.BluetoothManager;
import transport.Transport;

import java.io.UnsupportedEncodingException;

public class PrintController {

    /**
     * volatile so that double-checked locking in getInstance never hands out a partly built
     * controller.
     */
    private static volatile PrintController instance;

    private PosPrinter printer;
    private Transport connector;
    private BluetoothManager bluetoothAdapter;
    private LoadingDialog loadingDialog;
    /**
     * Non-null only after a connect returns 1000. It is written on the connect thread and read
     * from any thread by isConnected.
     */
    private volatile String address;

    public static PrintController getInstance() {
        if (instance == null) {
            synchronized (PrintController.class) {
                if (instance == null) {
                    instance = new PrintController();
                }
            }
        }
        return instance;
    }

    public PrintController init(Activity activity) {
        connector = BluetoothManager.create(activity);
        bluetoothAdapter = BluetoothManager.create(activity);
        loadingDialog = new LoadingDialog(activity);
        return this;
    }

    /**
     * With a connection already in place, the listener gets true right away. When Bluetooth is
     * off, the enable request is sent to the activity under requestCode and the listener gets
     * false at once. For any other adapter state the listener is not called.
     */
    public void connectDefaultDevice(Activity activity, int requestCode, ConnectionCallback listener) {
        if (isConnected()) {
            Logger.log("testPrint", "打印机已连接");
            listener.onConnectionBack(true);
            return;
        }
        // This local value shadows the field, which is set only after the connect succeeds.
        String address = PrintInfoUtils.getPriceAddr(activity);
        Logger.log("testPrint", "openDefault-------" + address);
        // Reads the state through bluetoothAdapter, a separate transport created in init, not
        // through connector.
        int st = bluetoothAdapter.getState();
        if (BluetoothAdapter.STATE_OFF == st) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            activity.startActivityForResult(enableBtIntent, requestCode);
            listener.onConnectionBack(false);
        } else if (BluetoothAdapter.STATE_ON == st) {
            connectDevice(address, listener);
        }
    }

    /**
     * Uses mode 0, so TextPrinter sets alignment 1 and writes the text plus one line feed, but
     * never calls printPage. feedLine or feedAndCut prints the page. The listener is not used.
     */
    public void printText(Activity activity, String text, PrinterListener listener) {
        TextPrinter textPrinter = new TextPrinter();
        int len = 0;
        try {
            // Byte length in GB18030, for example 2 for "AB". It stays 0 if the charset is
            // missing.
            len = text.getBytes("GB18030").length;
        } catch (UnsupportedEncodingException e) {
            ThrowableExtension.printStackTrace(e);
        }
        int code = textPrinter.printText(printer, 0, text, len, 0, 0, 1, 0, 0, 50, 1, 1);
        // Any status other than 1000, including the 0 returned for a null printer, shows a toast.
        if (code != 1000) {
            Toast.makeText(activity, "Failed to print Text." + code, Toast.LENGTH_LONG).show();
        }
    }

    public void printBitmap(Bitmap bitmap, Activity activity) {
        if (null == bitmap) {
            return;
        }
        // A null printer gives 0, which is reported as a failure with code 0.
        int code = PrinterHelper.printBitmap(activity, printer, bitmap);
        ToastUtils.showToast(activity, code == 1000 ? "打印成功" : "打印失败" + code);
    }

    /**
     * The callback runs on the new worker thread, not the UI thread, so callers must switch
     * threads before touching views. On failure the address is cleared and the transport is
     * closed, but an earlier printer object is kept.
     */
    public void connectDevice(final String address, ConnectionCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String msg;
                int code = connector.connect(address);
                if (code == 1000) {
                    // printer is set before the volatile address, so isConnected never sees
                    // an address without a printer.
                    printer = new PosPrinter(connector);
                    PrintController.this.address = address;
                    callback.onConnectionBack(true);
                    msg = "设备连接成功--------" + printer;
                } else {
                    PrintController.this.address = null;
                    connector.disconnect();
                    callback.onConnectionBack(false);
                    msg = "设备连接失败--------";
                }
                Logger.log("testPrint", msg);
            }
        }).start();
    }

    public void printSample(Activity activity) {
        PrinterHelper.printSampleImage(activity, printer);
    }

    public boolean isConnected() {
        // Only checks the Bluetooth state and whether an address is stored. The transport itself
        // is never asked.
        return bluetoothAdapter.getState() != BluetoothAdapter.STATE_OFF && address != null;
    }

    public void disconnect() {
        // Clears printer and address before closing the transport, so isConnected is already false
        // while the disconnect runs.
        printer = null;
        address = null;
        connector.disconnect();
    }

    public void feedAndCut(Activity activity) {
        PrinterHelper.feedAndCut(activity, printer);
    }

    public void feedLine(Activity activity) {
        PrinterHelper.feedLine(activity, printer);
    }
}
