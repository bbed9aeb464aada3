/*
 * A singleton that sends a byte job to one printer at a time, over USB or a network link, and
 * reports each step as an integer code on the default EventBus. configure chooses the transport
 * and address, and sendData stores the bytes and starts a SendDataThread. That thread connects
 * first. It then either writes the buffer in pieces, or, when checkStatus is set, runs three
 * checked stages: prepare, write and wait-for-done. When a stage fails, the thread posts a message
 * to the handler, which shows a dialog and then blocks on the thread's lock. A button callback
 * stores a fresh result in the stage flag and calls wake(), and after waking the thread re-reads
 * the flag to choose whether to go on.
 */
package com.app.yinmeiprint.printer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.app.yinmeiprint.R;
import com.app.yinmeiprint.printer.event.ConnectEvent;
import com.app.yinmeiprint.printer.event.SendEvent;
import com.dorvinix.printerlib.VAR.PrinterType;
import com.dorvinix.printerlib.VAR.TransType;
import com.dorvinix.printerlib.PrinterClient;
import com.dorvinix.printerlib.UsbPrinterClient;
import com.dorvinix.printerlib.util.ByteUtil;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * Description：打印机管理类（单例）
 */

public class PrinterManager {
    /**
     * Set on the first getInstance call and returned unchanged by every later call.
     */
    private static PrinterManager instance;
    /**
     * Built lazily by connectNetwork from the current transType and address. configure disconnects
     * it and sets it back to null.
     */
    private PrinterClient networkPrinter = null; //非USB打印机
    /**
     * Built once by connectUsb and reused afterwards; nothing in this class sets it back to null.
     */
    private UsbPrinterClient usbPrinter = null; //USB打印机
    /**
     * Chooses the client that every method talks to; TRANS_USB selects usbPrinter and any other
     * value selects networkPrinter.
     */
    private TransType transType = null; //打印机连接方式
    private PrinterType printerType = null; //打印机类型
    private String address = null; //打印机连接地址
    /**
     * The job in progress; the dialog buttons call wake() on whichever thread this field holds at
     * that moment.
     */
    private SendDataThread sendThread;
    private byte[] sendBuffer; //准备发送的数据
    /**
     * Set by sendData and by the send thread once it is connected, and cleared on every return
     * path of run(); while it is true, sendData refuses new jobs with 326.
     */
    private boolean sending = false; //数据是否正在发送
    private boolean busy = false; //是否正在连接
    /**
     * Passed to open() on both transports, and read by run() to choose between the chunked write
     * and the three-stage path.
     */
    private boolean checkStatus = false; //是否需要检测状态
    private Context context;
    /**
     * Results of the three checked stages. The send thread writes them, and so do the dialog retry
     * threads; the send thread reads each one again after waitForNotify returns.
     */
    private boolean stage1Ready = false;
    private boolean stage2Ready = false;
    private boolean stage3Ready = false;
    /**
     * 第一步失败提示
     * 第二步失败提示
     * 第三步失败提示
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            AlertDialog.Builder b = null;
            switch (msg.what) {
                // The dialog appears only while the flag is still false; 296 is posted first so
                // listeners see the failure before the user decides.
                case 1: //①
                    if (!stage1Ready) {
                        EventBus.getDefault().post(new IntHolder(296)); //打印失败
                        b = new AlertDialog.Builder(context);
                        // The title is the text for the current code followed by the number. For
                        // example, code 24580 gives the er_paper text plus "(24580)", from the
                        // getErrorCode() of the printer in use.
                        b.setTitle(transType.equals(TransType.TRANS_USB) ? getErrorMessage(usbPrinter.getErrorCode()) + "(" + usbPrinter.getErrorCode() + ")"
                                : getErrorMessage(networkPrinter.getErrorCode()) + "(" + networkPrinter.getErrorCode() + ")");
                        // This is the default text; for code 1797, which getErrorMessage maps to
                        // er_unfinished_task, it is replaced just below.
                        b.setMessage(context.getString(R.string.continue_send_data));
                        //强制打印
                        if (transType.equals(TransType.TRANS_USB) ? usbPrinter.getErrorCode() == 1797 : networkPrinter.getErrorCode() == 1797) {
                            b.setMessage(context.getString(R.string.force_print));
                        }
                        b.setCancelable(false);
                        // Continue posts 325 and runs resumeSend on a new thread, so that printer
                        // call stays off the handler's thread.
                        b.setPositiveButton(context.getString(R.string.continue_confirm), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                EventBus.getDefault().post(new IntHolder(325)); //打印
                                new Thread() {
                                    public void run() {
                                        // The result is stored before wake() so that run() sees it
                                        // after waking. On failure, message 1 is posted again, the
                                        // dialog reappears, and the send thread keeps waiting.
                                        stage1Ready = transType.equals(TransType.TRANS_USB) ? usbPrinter.resumeSend() : networkPrinter.resumeSend();
                                        if (!stage1Ready) {
                                            handler.sendEmptyMessage(1);
                                        } else {
                                            sendThread.wake();
                                        }
                                    }

                                    ;
                                }.start();
                            }
                        });
                        // Cancel wakes the send thread without touching stage1Ready. The flag is
                        // still false there, so run() returns, and disconnect() is then called on
                        // the printer.
                        b.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                sendThread.wake();
                                if (transType.equals(TransType.TRANS_USB)) {
                                    usbPrinter.disconnect();
                                } else {
                                    networkPrinter.disconnect();
                                }
                            }
                        });
                        b.create().show();
                    }
                    break;
                case 2: //②
                    // Stage 2: the single write returned fewer bytes than sendBuffer holds.
                    if (!stage2Ready) {
                        EventBus.getDefault().post(new IntHolder(296)); //打印失败
                        b = new AlertDialog.Builder(context);
                        b.setTitle(transType.equals(TransType.TRANS_USB) ? getErrorMessage(usbPrinter.getErrorCode()) + "(" + usbPrinter.getErrorCode() + ")"
                                : getErrorMessage(networkPrinter.getErrorCode()) + "(" + networkPrinter.getErrorCode() + ")");
                        b.setMessage(context.getString(R.string.continue_send_data));
                        b.setCancelable(false);
                        b.setPositiveButton(context.getString(R.string.continue_confirm), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                EventBus.getDefault().post(new IntHolder(325)); //打印
                                new Thread() {
                                    public void run() {
                                        // The same retry loop as stage 1: success wakes the
                                        // waiting thread with stage2Ready true, and failure shows
                                        // this dialog again.
                                        stage2Ready = transType.equals(TransType.TRANS_USB) ? usbPrinter.resumeSend() : networkPrinter.resumeSend();
                                        if (!stage2Ready) {
                                            handler.sendEmptyMessage(2);
                                        } else {
                                            sendThread.wake();
                                        }
                                    }

                                    ;
                                }.start();
                            }
                        });
                        // In stage 2, Cancel also drains the printer on a new thread: it clears
                        // the cache, waits for printing to end, posts 336 or 337, and then wakes
                        // the send thread, which finds stage2Ready false and returns.
                        b.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new Thread() {
                                    public void run() {
                                        if (transType.equals(TransType.TRANS_USB)) {

                                            if (usbPrinter.clearCache()) {
                                                // A finished print posts 336. If the wait fails with
                                                // 2049 (er_printing), that also counts as 336; any
                                                // other failure posts 337.
                                                if (usbPrinter.waitForPrintDone()) {
                                                    EventBus.getDefault().post(new IntHolder(336));
                                                } else {
                                                    if (usbPrinter.getErrorCode() == 2049) {
                                                        EventBus.getDefault().post(new IntHolder(336));
                                                    } else {
                                                        EventBus.getDefault().post(new IntHolder(337));
                                                    }
                                                }
                                            } else {
                                                EventBus.getDefault().post(new IntHolder(337));
                                            }
                                            // The wake comes only after the cache result is
                                            // posted, so run() returns after this path has posted
                                            // 336 or 337.
                                            sendThread.wake();
                                            usbPrinter.disconnect();
                                        } else {

                                            if (networkPrinter.clearCache()) {
                                                if (networkPrinter.waitForPrintDone()) {
                                                    EventBus.getDefault().post(new IntHolder(336));
                                                } else {
                                                    if (networkPrinter.getErrorCode() == 2049) {
                                                        EventBus.getDefault().post(new IntHolder(336));
                                                    } else {
                                                        EventBus.getDefault().post(new IntHolder(337));
                                                    }                                               }
                                            } else {
                                                EventBus.getDefault().post(new IntHolder(337));
                                            }
                                            sendThread.wake();
                                            networkPrinter.disconnect();
                                        }

                                    }
                                }.start();

                            }
                        });
                        b.create().show();
                    }
                    break;
                case 3: //③
                    // Stage 3: waitForPrintDone reported failure after the whole buffer was
                    // written.
                    if (!stage3Ready) {
                        EventBus.getDefault().post(new IntHolder(296)); //打印失败
                        b = new AlertDialog.Builder(context);
                        b.setTitle(transType.equals(TransType.TRANS_USB) ? getErrorMessage(usbPrinter.getErrorCode()) + "(" + usbPrinter.getErrorCode() + ")"
                                : getErrorMessage(networkPrinter.getErrorCode()) + "(" + networkPrinter.getErrorCode() + ")");
                        b.setMessage(context.getString(R.string.continue_send_data));
                        //正在打印，提示重新打印
                        if (transType.equals(TransType.TRANS_USB) ? usbPrinter.getErrorCode() == 2049 : networkPrinter.getErrorCode() == 2049) {
                            b.setMessage(context.getString(R.string.reprint));
                        }
                        b.setCancelable(false);
                        // For code 2049, Continue reprints the whole buffer; for any other code,
                        // it retries waitForPrintDone through resumeSend.
                        b.setPositiveButton(context.getString(R.string.continue_confirm), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                EventBus.getDefault().post(new IntHolder(325)); //打印
                                new Thread() {
                                    public void run() {
                                        if (transType.equals(TransType.TRANS_USB)) {
                                            // For code 2049, which getErrorMessage maps to
                                            // er_printing, there is no re-check. disconnect() is
                                            // called, the waiting thread is woken so it ends, and
                                            // a fresh SendDataThread replaces sendThread and sends
                                            // the whole sendBuffer again.
                                            if (usbPrinter.getErrorCode() == 2049) {
                                                usbPrinter.disconnect();
                                                sendThread.wake();
                                                sendThread = new SendDataThread();
                                                sendThread.start();
                                            } else {
                                                // A failed resume posts message 3 again. A
                                                // successful one wakes the thread with stage3Ready
                                                // true, so run() posts 295.
                                                stage3Ready = usbPrinter.resumeSend();
                                                if (!stage3Ready) {
                                                    handler.sendEmptyMessage(3);
                                                } else {
                                                    sendThread.wake();
                                                }
                                            }
                                        } else {
                                            if (networkPrinter.getErrorCode() == 2049) {
                                                networkPrinter.disconnect();
                                                sendThread.wake();
                                                sendThread = new SendDataThread();
                                                sendThread.start();
                                            } else {
                                                stage3Ready = networkPrinter.resumeSend();
                                                if (!stage3Ready) {
                                                    handler.sendEmptyMessage(3);
                                                } else {
                                                    sendThread.wake();
                                                }
                                            }
                                        }
                                    }
                                }.start();
                            }
                        });
                        // Cancel wakes the thread while stage3Ready is still false, so run()
                        // returns without posting 295; the printer is then disconnected.
                        b.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                sendThread.wake();
                                if (transType.equals(TransType.TRANS_USB)) {
                                    usbPrinter.disconnect();
                                } else {
                                    networkPrinter.disconnect();
                                }
                            }
                        });
                        b.create().show();
                    }
                // Case 3 has no break, so it flows into default, which only breaks.
                default:
                    break;
            }
        }

        ;
    };

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private PrinterManager() {
    }

    /**
     * Creates the instance on the first call; every later call returns that same object.
     */
    public static PrinterManager getInstance() {
        if (instance != null) {
            return instance;
        } else {
            instance = new PrinterManager();
            return instance;
        }
    }

    /**
     * Maps a client error code to a localized string. It uses context, which only sendData sets,
     * so a send must have been started first. Codes that share a meaning share a case: 1 and 1793
     * both give er_connect, and any code not listed gives er_unknown.
     */
    public String getErrorMessage(int errorCode) {
        // Every branch of the switch, including default, overwrites this value.
        String errorMessage = "";
        switch (errorCode) {
            case 1:
            case 1793:
                errorMessage = context.getString(R.string.er_connect);
                break;
            case 2:
                errorMessage = context.getString(R.string.er_printer_type);
                break;
            case 1031:
            case 1032:
            case 1033:
            case 16449:
            case 16465:
            case 16466:
            case 16467:
            case 16468:
            case 16497:
                errorMessage = context.getString(R.string.er_send_data);
                break;
            case 1281:
            case 1283:
            case 1284:
            case 1285:
            case 20513:
            case 20514:
            case 20515:
            case 20529:
            case 20545:
                errorMessage = context.getString(R.string.er_no_response);
                break;
            case 1794:
            case 1795:

                errorMessage = context.getString(R.string.er_clean_cache);
                break;
            case 1797:
                errorMessage = context.getString(R.string.er_unfinished_task);
                break;
            case 1796:
            case 28737:
                errorMessage = context.getString(R.string.er_get_status);
                break;
            case 2049: //正在打印
                errorMessage = context.getString(R.string.er_printing);
                break;
            case 24577:
                errorMessage = context.getString(R.string.er_no_select);
                break;
            case 24578:
                errorMessage = context.getString(R.string.er_money_box);
                break;
            case 24579: //打印机机盖打开
                errorMessage = context.getString(R.string.er_cover);
                break;
            case 24580: //打印机缺纸
                errorMessage = context.getString(R.string.er_paper);
                break;
            case 24581: //切刀错误
                errorMessage = context.getString(R.string.er_knife);
                break;
            case 24582: //打印头过热
                errorMessage = context.getString(R.string.er_over_heat);
                break;
            default:
                errorMessage = context.getString(R.string.er_unknown);
                break;
        }
        return errorMessage;
    }

    /**
     * @param type    连接方式
     * @param address 打印机地址
     * @decription 打印机参数设置
     */
    public void configure(TransType type, String address) {
        if (type.equals(transType) && address.equals(this.address)) {
            return;
        } else {
            if (networkPrinter != null) {
                networkPrinter.disconnect();
                networkPrinter = null;
            }
            transType = type;
            this.address = address;
        }
    }

    /**
     * @param data
     * @param context
     * @decription 数据发送接口
     */
    public void sendData(byte[] data, Context context) {
        // Checks run in order: null data (324), a connect in progress (290), then a send already
        // running (326). sending is set before the thread starts, so a second job is refused
        // while the first still connects. context is stored for the dialogs and getErrorMessage,
        // and this is the only place it is set.
        if (data == null) {
            EventBus.getDefault().post(new IntHolder(324)); //参数或命令错误
            return;
        }
        if (busy) {
            EventBus.getDefault().post(new IntHolder(290)); //繁忙
            return;
        }
        if (sending) {
            EventBus.getDefault().post(new IntHolder(326)); //正在打印
            return;
        }
        this.context = context;
        sendBuffer = data;
        sending = true;
        // Each accepted job gets its own thread and its own lock.
        sendThread = new SendDataThread();
        sendThread.start();
    }

    /**
     * Reports through ConnectEvent, while connectNetwork posts IntHolder, so listeners need both
     * types. usbPrinter is created once and reused. If no printer type is resolved after
     * connecting, that counts as failure (353) and disconnect() is called.
     */
    public boolean connectUsb(Context context) {
        // Only TRANS_USB gets past this check; a null or network transport posts 294 and returns
        // false.
        if (transType == null || TextUtils.isEmpty(String.valueOf(transType)) || !transType.equals(TransType.TRANS_USB)) {
            EventBus.getDefault().post(new ConnectEvent(294));
            return false;
        } else {
            if (usbPrinter == null) {
                usbPrinter = new UsbPrinterClient(context);
            }
            // An open link is reported as 293 and reused without reopening.
            if (usbPrinter.isConnected()) {
                EventBus.getDefault().post(new ConnectEvent(293)); //  已连接
                return true;
            } else {
                // checkStatus is passed through, so the value from setCheckStatus applies when the
                // link opens.
                if (usbPrinter.open(3000, checkStatus)) {
                    printerType = usbPrinter.getPrinterType();
                    if (printerType == null) {
                        EventBus.getDefault().post(new ConnectEvent(353));
                        Log.d("connect", "-------------------------类型失败");
                        usbPrinter.disconnect();
                        return false;
                    }
                    EventBus.getDefault().post(new ConnectEvent(352));
                    Log.d("connect", "-------------------------找到打印机");
                    return true;
                } else {
                    // When open fails, 292 is posted and the client is disconnected before
                    // returning false.
                    EventBus.getDefault().post(new ConnectEvent(292));
                    Log.d("connect", "-------------------------权限获取失败");
                    usbPrinter.disconnect();
                    return false;
                }
            }
        }
    }

    /**
     * @param postEvents 是否发送连接结果事件
     * @decription 连接打印机接口，可单独调用
     */
    public boolean connectNetwork(boolean postEvents) {
        // No address means no attempt to connect; 294 is posted only when postEvents is true.
        if (TextUtils.isEmpty(String.valueOf(transType)) || TextUtils.isEmpty(address)) {
            // With postEvents false, as SendDataThread calls it, no connection events are posted, and
            // the send thread reports the outcome itself.
            if (postEvents)
                EventBus.getDefault().post(new IntHolder(294));
            return false;
        } else {
            // Created once for the configured transport and address, and reused until configure
            // replaces it.
            if (networkPrinter == null) {
                networkPrinter = new PrinterClient(transType, address);
            }
            // Returns true at once for a link that is already open, posting 293 only when
            // postEvents is true.
            if (networkPrinter.isConnected()) {
                Log.d("connect", "-------已连接，不需要连接");
                if (postEvents)
                    EventBus.getDefault().post(new IntHolder(293));
                return true;
            } else {
                boolean connected;
                try {
                    // busy is true only around the connect call, so sendData answers 290 while
                    // that call runs; the catch below clears it too.
                    busy = true;
                    connected = networkPrinter.open(checkStatus);
                    busy = false;
                    Log.d("connect", "-------没连接，需要open：" + connected);
                    if (connected) {
                        // The resolved type is stored without a null check. Unlike connectUsb,
                        // this path reports success even when no type is found.
                        printerType = networkPrinter.getPrinterType();
                        if (postEvents)
                            EventBus.getDefault().post(new IntHolder(291));
                        return true;
                    } else {//连接失败，
                        Log.d("connect", "errorCode-----------" + networkPrinter.getErrorCode());
                        if (postEvents) {
                            EventBus.getDefault().post(new IntHolder(292)); //连接失败
                        }
                        return false;
                    }
                } catch (Exception e) {
                    busy = false;
                    if (postEvents)
                        EventBus.getDefault().post(new IntHolder(292)); //连接失败
                    ThrowableExtension.printStackTrace(e);
                    return false;
                }
            }
        }
    }

    /**
     * Only the USB transport can read here. It connects first if needed, then returns
     * queryUsbStatus(length). It returns null when the transport is not USB, when no USB client
     * exists yet, or when connecting fails.
     */
    public byte[] readData(int length, Context context) {
        if (transType != null && transType.equals(TransType.TRANS_USB) && usbPrinter != null) {
            if (usbPrinter.isConnected() || connectUsb(context)) {
                return usbPrinter.queryUsbStatus(length);
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * Only the network printer is closed, and usbPrinter stays. The configuration and printer type
     * are kept, so the next send reconnects to the same printer.
     */
    public void disconnect() {
        // Only an open network link is closed.
        if (networkPrinter != null && networkPrinter.isConnected()) {
            networkPrinter.disconnect();
        }
    }

    /**
     * Read at the start of each send and by the next open(), so a change applies to the next job.
     */
    public void setCheckStatus(boolean flag) {
        checkStatus = flag;
    }

    /**
     * A null transType falls into the network branch.
     */
    public boolean isConnected() {
        if (transType != null && transType.equals(TransType.TRANS_USB)) {
            return usbPrinter != null && usbPrinter.isConnected();
        } else {
            return networkPrinter != null && networkPrinter.isConnected();
        }
    }

    /**
     * Posts the same code it returns: 304 when no printer object exists for the transport,
     * otherwise 313 when the printer is connected (the same checks as isConnected) and 320 when
     * not. It leaves the connection as it is.
     */
    public int queryStatus() {
        if (transType != null && transType.equals(TransType.TRANS_USB)) {
            if (usbPrinter != null) {
                if (usbPrinter.isConnected()) {
                    EventBus.getDefault().post(new IntHolder(313));
                    return 313;
                } else {
                    EventBus.getDefault().post(new IntHolder(320));
                    return 320;
                }
            } else {
                EventBus.getDefault().post(new IntHolder(304));
                return 304;
            }
        } else {
            if (networkPrinter != null) {
                if (networkPrinter.isConnected()) {
                    EventBus.getDefault().post(new IntHolder(313));
                    return 313;
                } else {
                    EventBus.getDefault().post(new IntHolder(320));
                    return 320;
                }
            } else {
                EventBus.getDefault().post(new IntHolder(304));
                return 304;
            }
        }
    }

    /**
     * The type found by the last successful connect on either transport; null until one has
     * succeeded.
     */
    public PrinterType getPrinterType() {
        return printerType;
    }

    /***
     * Description：发送打印数据线程
     */
    class SendDataThread extends Thread {
        /**
         * Private to this thread; only waitForNotify and wake use it.
         */
        private final Object lock = new Object();

        public SendDataThread() {
        }

        /**
         * Blocks until wake() is called. An interrupt is only logged and the method returns, so
         * run() then acts on whatever the stage flag holds.
         */
        private void waitForNotify() {
            synchronized (lock) {
                try {
                    lock.wait();
                } catch (InterruptedException ex) {
                    Log.v("thread", "wait fails");
                }
            }
        }

        /**
         * Called from dialog callbacks on other threads; notifyAll releases the waiting send
         * thread.
         */
        public void wake() {
            synchronized (lock) {
                lock.notifyAll();
            }
        }

        public void run() {
            // Holds the write count of stage 2 only.
            int length = 0;
            // 325 goes out before connecting, so listeners hear that a job started even when the
            // connect then fails.
            EventBus.getDefault().post(new IntHolder(325)); //打印
            if (transType != null && transType.equals(TransType.TRANS_USB)) {
                // The context passed in is the one sendData stored.
                if (!connectUsb(context)) {
                    sending = false;
                    EventBus.getDefault().post(new IntHolder(296)); //失败
                    return;
                }
            } else {
                if (!connectNetwork(false)) {
                    sending = false;
                    EventBus.getDefault().post(new IntHolder(296)); //失败
                    return;
                }
            }
            // sendData has set it already; this covers the reprint thread that dialog 3 starts. A
            // failed connect above clears it and reports 296, so sendData accepts the next job.
            sending = true;
            try {
                if (!checkStatus) {
                    // Without status checks, the buffer is split into 1024-byte pieces, and
                    // each returned array is written in turn.
                    List<byte[]> sendList = ByteUtil.split(sendBuffer, 1024);
                    // USB sends first check a status read of length 1000. A null reply, or a first
                    // byte with the 8 bit clear, posts SendEvent 296 and stops. For example, 0x18
                    // & 8 = 8 goes on, while 0x10 & 8 = 0 stops.
                    if (transType.equals(TransType.TRANS_USB)) {
                        byte[] readData = readData(1000, context);
                        if (readData == null) {
                            EventBus.getDefault().post(new SendEvent(296));
                            Log.i("发送结果：", "未读取到状态数据");
                            sending = false;
                            return;
                        }
                        if ((readData[0] & 8) == 0) {
                            EventBus.getDefault().post(new SendEvent(296));
                            Log.i("发送结果：", "打印机出错:" + readData[0]);
                            sending = false;
                            return;
                        }
                    }
                    // Success requires the sum of returned counts to equal the buffer length. For
                    // a 2500-byte buffer written as 1024, 1024 and 452, the sum is 2500, so 295 is
                    // posted.
                    int writeLen = 0;
                    for (int i = 0; i < sendList.size(); i++) {
                        if (transType.equals(TransType.TRANS_USB)) {
                            int iSendLen = usbPrinter.write(sendList.get(i));
                            // A negative USB count ends the loop. The total then falls short, so
                            // IntHolder 296 is posted after SendEvent 296.
                            if (iSendLen >= 0) {
                                writeLen += iSendLen;
                            } else { //写不下去
                                EventBus.getDefault().post(new SendEvent(296));
                                Log.i("发送结果：", "失败:" + iSendLen);
                                break;
                            }
                        } else {
                            // Network write results are added without a sign check.
                            writeLen += networkPrinter.write(sendList.get(i));
                        }

                        try {
                            // Pauses 30 ms after each piece, including the last one.
                            Thread.sleep(30);
                        } catch (InterruptedException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }

                    if (writeLen == sendBuffer.length) {
                        EventBus.getDefault().post(new IntHolder(295)); //成功
                    } else {
                        EventBus.getDefault().post(new IntHolder(296)); //失败
                    }
                } else {
                    // Stage 1: prepareSend on the active client. On failure, the thread shows
                    // dialog 1 and blocks until a button wakes it.
                    stage1Ready = transType.equals(TransType.TRANS_USB) ? usbPrinter.prepareSend() : networkPrinter.prepareSend();
                    if (!stage1Ready) {
                        handler.sendEmptyMessage(1);
                        waitForNotify();
                    }
                    // Checked again after waking, because Cancel leaves the flag false while
                    // Continue sets it from resumeSend.
                    if (!stage1Ready) {
                        sending = false;
                        return;
                    }
                    // In the checked path the whole buffer goes out in one write, and only an
                    // exact length match passes.
                    length = transType.equals(TransType.TRANS_USB) ? usbPrinter.write(sendBuffer) : networkPrinter.write(sendBuffer);
                    // Reset first, so a true value left over from an earlier job cannot let a
                    // short write through.
                    stage2Ready = false;

                    if (length == sendBuffer.length) {
                        stage2Ready = true;
                    }
                    if (!stage2Ready) {
                        handler.sendEmptyMessage(2);
                        waitForNotify();
                    }
                    if (!stage2Ready) {
                        sending = false;
                        return;
                    }
                    // Stage 3: waits for the printer to finish. A failure shows dialog 3, which
                    // can resume, reprint or cancel.
                    stage3Ready = transType.equals(TransType.TRANS_USB) ? usbPrinter.waitForPrintDone() : networkPrinter.waitForPrintDone();
                    if (!stage3Ready) {
                        handler.sendEmptyMessage(3);
                        waitForNotify();
                    }
                    if (!stage3Ready) {
                        sending = false;
                        return;
                    }
                    // 295 is posted only after all three stages have passed.
                    EventBus.getDefault().post(new IntHolder(295)); //成功
                }
            } catch (Exception e) {
                Log.d("Printermanager-sendData", "捕获到异常");
                ThrowableExtension.printStackTrace(e);
                EventBus.getDefault().post(new IntHolder(296));
            }
            sending = false;
        }
    }

}
