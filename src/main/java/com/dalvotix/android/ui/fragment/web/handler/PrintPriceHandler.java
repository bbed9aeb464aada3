/*
 * Prints a goods price label on the beiyangPrinter. handle stores the request's goodsInfo object,
 * registers for EventBus events and calls printPrice on the thread that called handle. printPrice
 * asks the printer to connect its default device. When the callback reports, it shows the loading
 * dialog and then either fetches the price template through BillImageLoader or shows a
 * connection-failure toast. PrintPriceMessageHandler prints the bitmap on message 3 or shows a
 * toast on message 2. A blue_connect_suc event runs printPrice again.
 */
package com.dalvotix.android.ui.fragment.web.handler;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.company.basesdk.log.Logger;
import com.dalvotix.android.helper.BillImageLoader;
import com.dalvotix.commonsdk.utils.ToastUtils;

import java.lang.ref.WeakReference;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * 打印价签
 */
public class PrintPriceHandler extends BaseJsHandler {
    /**
     * The outer handler is held weakly. Unlike the bill variant, this handler captures no data,
     * because the bitmap arrives in the message.
     */
    static class PrintPriceMessageHandler extends Handler {
        WeakReference<PrintPriceHandler> handlerRef;

        PrintPriceMessageHandler(PrintPriceHandler handler){
            handlerRef = new WeakReference<>(handler);
        }

        @Override
        public void handleMessage(Message msg) {
            PrintPriceHandler printPriceHandler = handlerRef.get();
            // The dialog is dismissed for every message before what is examined, so any code ends
            // the wait.
            printPriceHandler.getLoadingDialog().dismiss();
            switch (msg.what) {
                case 3://价签图片获取成功
                    Bitmap bitmap = (Bitmap) msg.obj;
                    Logger.log("PrintPriceEvent--价签图片------"+bitmap);
                    // A null bitmap on message 3 prints nothing and shows no toast.
                    if (bitmap != null) {
                        FragmentActivity activity = printPriceHandler.getWebFragment().getActivity();
                        printPriceHandler.getBeiyangPrinter().printBitmap(bitmap,activity);
                    }
                    break;
                case 2://价签图片获取失败
                    ToastUtils.showToast(printPriceHandler.getContext(), "获取价签图片失败");
                    Logger.log("PrintPriceEvent--价签图片-------error");
                    break;
            }
        }
    }

    /**
     * Each handle call overwrites this field. printPrice and the event retry both read the latest
     * value.
     */
    JSONObject goodsInfo;
    @Override
    public String handle(String requestData) {
        // A missing goodsInfo key leaves the field null, and printPrice then returns without
        // connecting.
        goodsInfo = JSON.parseObject(requestData).getJSONObject("goodsInfo");
        EventBus.getDefault().register(this);
        Logger.log("PrintPriceEvent-------------"+JSON.toJSONString(goodsInfo));
        // Runs directly on the thread that called handle. Only the steps after the connection
        // switch to the main thread.
        printPrice();
        return null;
    }


    /**
     * 打印价签
     */
    private void printPrice() {
        if (goodsInfo == null) return;
        getBeiyangPrinter().connectDefaultDevice(getWebFragment().getActivity(),292, connected -> {
            Logger.logTag("testdl","onConnectionBack======="+connected);
            // A detached fragment ends the job when the connection callback fires.
            Activity activity = getWebFragment().getActivity();
            if (activity == null){
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @SuppressLint("HandlerLeak")
                @Override
                public void run() {
                    getLoadingDialog().show();
                    // connected is the callback's result. On true, a message handler created on
                    // the main thread receives the template fetch. On false, the only feedback is
                    // a toast.
                    if (connected)
                        BillImageLoader.fetchPriceTemplate(new PrintPriceMessageHandler(PrintPriceHandler.this),goodsInfo);
                        else
                            ToastUtils.showToast(getContext(), "打印机连接失败");
                }
            });
         });
    }

    /**
     * 蓝牙连接成功
     * @param blueAddress
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "blue_connect_suc")
    private void onBlueConnect(String blueAddress){
        // Retries with the last stored goodsInfo on the main thread.
        Logger.logTag("testdl","onBlueConnect-------"+blueAddress);
        printPrice();
    }
}
