/*
 * Prints a bill on the Wi-Fi printer. handle parses billData into a PrintBill, registers for
 * EventBus events and schedules printBill on the main thread. printBill connects to the stored
 * order-printer address. Once connected, it shows the loading dialog and uploads a print record,
 * and PrintBillMessageHandler receives the outcome. Message 1 starts BillImageLoader with that
 * same handler, message 3 carries a Bitmap that goes to the printer, and message 2 ends the job
 * with a toast. A wifi_connect_suc event runs printBill again.
 */
package com.dalvotix.android.ui.fragment.web.handler;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.app.yinmeiprint.callback.ConnectedCallback;
import com.company.basesdk.log.Logger;
import com.dalvotix.android.dao.bean.PrintBill;
import com.dalvotix.android.helper.BillImageLoader;
import com.dalvotix.android.helper.PrintRecordUploader;
import com.dalvotix.commonsdk.utils.PrintInfoUtils;
import com.dalvotix.commonsdk.utils.StringUtils;
import com.dalvotix.commonsdk.utils.ToastUtils;

import java.lang.ref.WeakReference;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * 打印单据
 */
public class PrintBillHandler extends BaseJsHandler {
    /**
     * The outer handler is held weakly, so queued messages do not keep it alive. bill is captured
     * at construction, so a later request that replaces the outer field does not change what this
     * instance loads.
     */
    static class PrintBillMessageHandler extends Handler {
        WeakReference<PrintBillHandler> handlerRef;
        PrintBill bill;

        PrintBillMessageHandler(PrintBillHandler handler,PrintBill bill){
            handlerRef = new WeakReference<>(handler);
            this.bill = bill;
        }

        @Override
        public void handleMessage(Message msg) {
            PrintBillHandler printBillHandler = handlerRef.get();
            switch (msg.what) {
                // The loading dialog stays up after message 1 because the job continues. It is
                // dismissed only on message 2 or 3.
                case 1://上传打印记录成功，获取图片
                    Logger.logTag("testdl","handleMessage---------"+msg.obj);
                    // This same handler is passed so the loader can report back through it.
                    BillImageLoader.loadBillImage(this,bill);
                    break;
                case 2://上传打印记录失败
                    printBillHandler.getLoadingDialog().dismiss();
                    ToastUtils.showToast(printBillHandler.getContext(), "单据打印失败");
                    Logger.logTag("testdl","handleMessage---------error");
                    break;
                case 3://单据图片获取成功
                    printBillHandler.getLoadingDialog().dismiss();
                    Logger.logTag("testdl","handleMessage---------单据图片成功");
                    Bitmap bitmap = (Bitmap) msg.obj;
                    Logger.logTag("testdl","handleMessage---------单据图片--"+bitmap);
                    printBillHandler.getYinmeiPrinter().printBitmap(bitmap);
                    break;
            }
        }
    }

    /**
     * Each handle call sets this field. printBill reads it later, including when the EventBus
     * event triggers it, so a newer request overwrites an unfinished one.
     */
    PrintBill bill;
    @Override
    public String handle(String requestData) {
        // Expects {"billData": {...}}. A missing key leaves bill null, and printBill then returns
        // without connecting.
        bill = JSON.parseObject(requestData).getObject("billData", PrintBill.class);
        Logger.log("PrintBillEvent-------------"+JSON.toJSONString(bill));
        // Registration lets onWifiConnect receive wifi_connect_suc events.
        EventBus.getDefault().register(this);
        // The bridge calls in on the JavaBridge thread; the printer's dialogs belong to the main one.
        getWebFragment().getActivity().runOnUiThread(this::printBill);
        // Returns null at once. The outcome shows only through the dialog, toasts and logs.
        return null;
    }

    /**
     * 打印单据
     */
    private void printBill() {
        String addr = PrintInfoUtils.getOrderAddr(getContext());
        // A blank stored address or a missing bill stops the job silently, before any connection
        // attempt.
        if (StringUtils.isBlank(addr)) return;
        if (bill == null) return;
        getYinmeiPrinter().connectWifi(addr, new ConnectedCallback() {
            @Override
            public void accept(String result) {
                Logger.logTag("testdl","PrintBillEvent==========打印机连接成功");
                // The fragment may be detached by the time the printer answers. A null activity
                // abandons the job.
                Activity activity = getWebFragment().getActivity();
                if (activity == null){
                    return;
                }
                // The dialog needs the main thread, and the message handler created here binds to
                // the main Looper.
                activity.runOnUiThread(new Runnable() {
                    @SuppressLint("HandlerLeak")
                    @Override
                    public void run() {
                        getLoadingDialog().show();
                        PrintRecordUploader.uploadBillPrintRecord(new PrintBillMessageHandler(PrintBillHandler.this,bill),bill);
                    }
                });
            }
        },291);
    }

    /**
     * wifi 连接成功
     * @param info
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "wifi_connect_suc")
    private void onWifiConnect(String info){
        // Retries with the last stored bill on the main thread.
        Logger.logTag("testdl","onBlueConnect-------"+info);
        printBill();
    }
}
