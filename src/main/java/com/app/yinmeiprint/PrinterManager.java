/*
 * Runs the Wi-Fi receipt printer flow as a process-wide singleton wrapped around the
 * printer-package PrinterManager. init stores the Activity, builds the connecting and printing
 * dialogs, and subscribes this object to the default EventBus. connectWifi either offers the Wi-Fi
 * settings screen or configures an "ip:port" target and connects on a new thread. Results come
 * back as IntHolder events, and onPrintEvent handles them on the main thread. It dismisses
 * dialogs, shows toasts, passes the address to the stored callback on success and closes the
 * connection after certain outcomes. The print methods hand built data to sendData.
 */
package com.app.yinmeiprint;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.app.yinmeiprint.callback.ConnectedCallback;
import com.app.yinmeiprint.printer.IntHolder;
import com.app.yinmeiprint.printer.PrintTestBuilder;
import com.company.basesdk.log.Logger;
import com.dorvinix.printerlib.VAR;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.dalvotix.commonsdk.utils.LoadingDialog;
import com.dalvotix.commonsdk.utils.NetworkUtils;
import com.dalvotix.commonsdk.utils.ToastUtils;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class PrinterManager {

    /**
     * Codes matched against IntHolder.value in onPrintEvent. A value not listed there is ignored.
     */
    private static final int MESSAGE_CONNECTING = 290;
    private static final int MESSAGE_CONNECT = 291;
    private static final int MESSAGE_CONNECT_FAILE = 292;
    private static final int MESSAGE_CONN_EXIST = 293;
    private static final int MESSAGE_NULL = 294;
    private static final int MESSAGE_WRITE_SUCCESS = 295;
    private static final int MESSAGE_WRITE = 296;
    private static final int MESSAGE_DISCONNECT = 297;
    private static final int MESSAGE_SEND = 324;
    private static final int MESSAGE_CHECK_STATUS = 325;
    private static final int MESSAGE_CHECK_SUCCESS = 326;
    private static final int MESSAGE_CANCEL_JOB_SUCCESS = 336;
    private static final int MESSAGE_CANCEL_JOB_FAIL = 337;

    /**
     * The singleton keeps the Activity from the latest init until init is called again.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile PrinterManager instance;
    /**
     * Set by connectWifi. It receives ipAddress when the connect or the existing-connection event
     * arrives.
     */
    ConnectedCallback callback;
    private Activity activity;
    private LoadingDialog connectingDialog;
    private LoadingDialog printingDialog;
    /**
     * Singleton of the same-named class in the printer package, fetched once in the constructor.
     */
    private com.app.yinmeiprint.printer.PrinterManager printer = null;
    private String ipAddress = "10.10.10.1";
    /**
     * Appended to ipAddress with a colon when the Wi-Fi target is configured.
     */
    private String port = "9100";

    private PrinterManager() {
        printer = com.app.yinmeiprint.printer.PrinterManager.getInstance();
    }

    public static PrinterManager getInstance() {
        if (instance == null) {
            synchronized (PrinterManager.class) {
                if (instance == null) {
                    instance = new PrinterManager();
                }
            }
        }
        return instance;
    }

    /**
     * Must run before connectWifi, printBitmap or any event, because those use activity and the
     * dialogs. Each call builds new dialogs and registers with the EventBus again.
     */
    public PrinterManager init(Activity activity) {
        connectingDialog = new LoadingDialog(activity, "正在连接");
        printingDialog = new LoadingDialog(activity, "正在打印");
        EventBus.getDefault().register(this);
        this.activity = activity;
        return this;
    }

    public void printTestPage(Context context) {
        printer.sendData(PrintTestBuilder.loadTestPage(context), context);
    }

    public void printBitmap(Bitmap bitmap) {
        if (null == bitmap) {
            return;
        }
        // Converts the bitmap using the Activity from init, and does nothing for a null bitmap.
        printer.sendData(PrintTestBuilder.convertBitmap(activity, bitmap), activity);
    }

    public void connectWifi(String ip, ConnectedCallback callback, int requestCode) {
        Logger.log("testPrint", "wifiConnect-------------" + ip);
        // Without Wi-Fi, the dialog's second action opens the Wi-Fi settings under requestCode. No
        // connect is attempted and the callback is not stored.
        if (!NetworkUtils.isWifiConnected(activity)) {
            new QMUIDialog.MessageDialogBuilder(activity)
                    .setMessage("没有连接Wifi，是否前往连接？")
                    .addAction("不用", (dialog, which) -> {
                        dialog.dismiss();
                    })
                    .addAction("好的", (dialog, which) -> {
                        activity.startActivityForResult(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS), requestCode);
                    })
                    .create(R.style.QMUI_Dialog)
                    .show();
        } else {
            // The callback and the address are saved before connecting, so onPrintEvent can report
            // the right address later.
            this.ipAddress = ip;
            this.callback = callback;
            // Dismissed by the empty, existing, connected, failed and disconnected events in
            // onPrintEvent.
            connectingDialog.show();
            printer.setCheckStatus(false);
            printer.configure(VAR.TransType.TRANS_WIFI, ipAddress + ":" + port);
            // The connect runs off the main thread. Its result arrives only as an IntHolder event.
            new Thread() {
                @Override
                public void run() {
                    printer.connectNetwork(true);
                }
            }.start();
        }
    }

    public void release() {
        // Unregisters before disconnecting. A disconnect is attempted only while connected.
        EventBus.getDefault().unregister(this);
        if (printer != null && printer.isConnected()) {
            printer.disconnect();
        }
    }

    public void printDemo(Context context) {
        printer.sendData(PrintTestBuilder.buildSampleText(context), context);
    }

    /**
     * Runs on the main thread because of ThreadMode.MAIN, so dialogs and toasts can be used
     * directly.
     */
    @Subscriber(mode = ThreadMode.MAIN)
    public void onPrintEvent(IntHolder holder) {
        switch (holder.value) {
            case MESSAGE_NULL:
                connectingDialog.dismiss();
                Logger.log("testPrint", "-------------------------空");
                ToastUtils.showToast(activity, activity.getString(R.string.config_null));
                break;
            case MESSAGE_CONNECTING:
                ToastUtils.showToast(activity, "连接中");
                break;
            case MESSAGE_CONN_EXIST:
                connectingDialog.dismiss();
                if (callback != null) callback.accept(ipAddress);
                Logger.log("testPrint", "-------------------------已连接");
                ToastUtils.showToast(activity, activity.getString(R.string.connect_exist));
                break;
            // Reports success to the callback, then closes the connection straight away.
            case MESSAGE_CONNECT:
                connectingDialog.dismiss();
                Logger.log("testPrint", "-------------------------连接成功");
                if (callback != null) callback.accept(ipAddress);
                ToastUtils.showToast(activity, activity.getString(R.string.connect_success));
                printer.disconnect();
                break;
            case MESSAGE_CONNECT_FAILE:
                connectingDialog.dismiss();
                Logger.log("testPrint", "-------------------------连接失败");
                ToastUtils.showToast(activity, activity.getString(R.string.connect_faile));
                printer.disconnect();
                break;
            case MESSAGE_DISCONNECT:
                connectingDialog.dismiss();
                Logger.log("testPrint", "-------------------------无连接");
                ToastUtils.showToast(activity, activity.getString(R.string.no_connect));
                break;
            case MESSAGE_SEND:
                ToastUtils.showToast(activity, "数据为空");
                break;

            case MESSAGE_WRITE:
                printingDialog.dismiss();
                ToastUtils.showToast(activity, "发送失败");
                Logger.log("testPrint", "-------------------------发送失败");
                break;
            // After a successful send, an open connection is closed on a new thread, so this
            // main-thread handler does not wait on the disconnect.
            case MESSAGE_WRITE_SUCCESS:
                printingDialog.dismiss();
                Logger.log("testPrint", "-------------------------发送成功");
                ToastUtils.showToast(activity, "发送成功");
                if (printer.isConnected()) {
                    new Thread() {
                        @Override
                        public void run() {
                            printer.disconnect();
                        }
                    }.start();
                    Logger.log("testPrint", "---------------- 关闭连接");
                }
                break;

            // Shows the printing dialog. The WRITE and WRITE_SUCCESS events dismiss it.
            case MESSAGE_CHECK_STATUS:
                printingDialog.show();
                break;
            case MESSAGE_CHECK_SUCCESS:
                ToastUtils.showToast(activity, activity.getString(R.string.printing));
                break;
            case MESSAGE_CANCEL_JOB_SUCCESS:
                ToastUtils.showToast(activity, activity.getString(R.string.task_cancel_success));
                break;
            case MESSAGE_CANCEL_JOB_FAIL:
                ToastUtils.showToast(activity, activity.getString(R.string.task_cancel_failed));
                break;
            default:
                break;

        }
    }

}
