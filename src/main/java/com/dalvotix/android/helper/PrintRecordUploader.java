/*
 * Reports to the server that a bill was printed by posting a JSON body through OkHttp, using the
 * cookies held by PersistentCookieJar. The call runs asynchronously, and the outcome reaches the
 * caller's Handler as a message. On HTTP success the message is what 1 carrying the response body
 * as a String; a network failure or error status sends what 2.
 */
package com.dalvotix.android.helper;

import android.os.Handler;
import android.os.Message;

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
 * 打印回传帮助类
 */
public class PrintRecordUploader {

    public static void uploadBillPrintRecord(final Handler handler, PrintBill bill) {
        JSONObject object = new JSONObject();
        // Only billId is sent; no other field of the PrintBill is part of the record.
        object.put("billId", bill.getBillId());
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        String json = object.toJSONString();
        RequestBody body = RequestBody.create(mediaType, json);
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addNetworkInterceptor(new StethoInterceptor())
                .cookieJar(PersistentCookieJar.getInstance())
                .build();
        final Request request = new Request.Builder()
                .url(ServiceManager.apiHost() + "/i/business/base/putBillPrintRecord")
                .post(body)
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.log("-----" + e.getMessage());
                Message msg = handler.obtainMessage(2);
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any non-2xx status counts as a failure, and the body is not read in that case.
                if (!response.isSuccessful()) {
                    //返回服务器失败
                    Message msg = handler.obtainMessage(2);
                    handler.sendMessage(msg);
                } else {
                    // string() reads the whole body into memory and can be called only once per
                    // response. The text is passed on unparsed, so the receiver interprets the
                    // server's reply.
                    String result = response.body().string();
                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.obj = result;
                    handler.sendMessage(msg);
                }
                response.close();
            }
        });
    }
}
