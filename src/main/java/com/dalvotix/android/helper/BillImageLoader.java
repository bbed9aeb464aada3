/*
 * Fetches images from the server over OkHttp and delivers them to the caller through an Android
 * Handler. loadBillImage picks a print endpoint from the bill type and issues a GET with the bill
 * id. fetchPriceTemplate posts a JSON object serialized with fastjson to the price tag template
 * endpoint. Both build a fresh client that uses the cookies held by PersistentCookieJar. Both run
 * asynchronously: the callbacks run on an OkHttp worker thread and report back only by message,
 * what 3 with the decoded Bitmap on success and what 2 on failure.
 */
package com.dalvotix.android.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.company.basesdk.log.Logger;
import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.dalvotix.android.dao.bean.PrintBill;
import com.company.basesdk.manager.ServiceManager;
import com.dalvotix.android.http.cookie.PersistentCookieJar;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 加载单据图片帮助类
 */
public class BillImageLoader {

    public static void loadBillImage(final Handler handler, PrintBill printBill) {
        String url = "";
        Logger.logWithTag("testdl", "getBillImage---------" + printBill.getBillType());
        // Bill types "1" to "6" each select their own print endpoint under the same API host.
        switch (printBill.getBillType()) {
            case "1"://收货
                url = ServiceManager.apiHost() + "/i/business/receipt/getReceiptBillPrint";
                break;
            case "2"://收货
                url = ServiceManager.apiHost() + "/i/business/receipt/getRationReceiptBillPrint";
                break;
            case "3"://采购销退
                url = ServiceManager.apiHost() + "/i/business/return/getReturnPurchaseOutBillPrint";
                break;
            case "4"://口粮销退
                url = ServiceManager.apiHost() + "/i/business/return/getReturnRationOutBillPrint";
                break;
            case "5"://调入
                url = ServiceManager.apiHost() + "/i/business/transfer/getTransferInPrint";
                break;
            case "6"://报损
                url = ServiceManager.apiHost() + "/i/business/lost/getLostBillPrint";
                break;
        }
        // The bill id is appended as a query parameter for every type; for example, type "6" with
        // id 42 requests the lost bill print endpoint with ?billId=42.
        url += "?billId=" + printBill.getBillId();
        Logger.logWithTag("testdl", "getBillImage---------" + url);
        OkHttpClient client = new OkHttpClient.Builder()
                .addNetworkInterceptor(new StethoInterceptor())
                .cookieJar(PersistentCookieJar.getInstance())
                .build();
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure sends an empty message with what 2; obtainMessage binds it to
                // this handler.
                Message msg = handler.obtainMessage(2);
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Logger.logWithTag("testdl", "BitmapUtils-------");
                //解码图片流并发送给 handler
                if (response.isSuccessful() && response.body() != null) {
                    // BitmapFactory returns null when the bytes are not a decodable image, and
                    // that null is still sent as the message object with what 3, so what 3 alone
                    // does not guarantee a bitmap.
                    Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                    Logger.logWithTag("testdl", "BitmapUtils-------" + bitmap);
                    Message msg = Message.obtain();
                    msg.what = 3;
                    msg.obj = bitmap;
                    handler.sendMessage(msg);

                } else {
                    // An HTTP error status or a missing body is reported with what 2, the same way
                    // as a network failure.
                    Message msg = handler.obtainMessage(2);
                    handler.sendMessage(msg);
                }
                // Closing the response releases the connection once the stream has been read, and
                // this line is reached on both branches.
                response.close();
            }
        });
    }

    /**
     * The whole bean becomes the request body, and the response is decoded as image bytes and
     * reported with the same message codes as loadBillImage.
     */
    public static void fetchPriceTemplate(final Handler handler, JSONObject bean) {
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        String json = JSON.toJSONString(bean);
        RequestBody body = RequestBody.create(mediaType, json);
        OkHttpClient client = new OkHttpClient.Builder()
                .addNetworkInterceptor(new StethoInterceptor())
                .cookieJar(PersistentCookieJar.getInstance())
                .build();
        Request request = new Request.Builder()
                .url(ServiceManager.apiHost() + "/i/business/priceTag/getTpl")
                .post(body)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.logWithTag("testdl", "-----" + e.getMessage());
                Message msg = handler.obtainMessage(2);
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Logger.log("onResponse-------=======" + response.isSuccessful());
                if (!response.isSuccessful()) {
                    Message msg = handler.obtainMessage(2);
                    handler.sendMessage(msg);
                } else {
                    Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                    Message msg = Message.obtain();
                    msg.what = 3;
                    msg.obj = bitmap;
                    handler.sendMessage(msg);
                }
                response.close();
            }
        });
    }
}
