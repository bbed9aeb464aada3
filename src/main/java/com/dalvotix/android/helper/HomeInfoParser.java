/*
 * Extracts the HomeInfoBean from a generic Result in three steps. Gson serializes the Result back
 * to JSON, org.json reads its data object, and Gson deserializes that object into HomeInfoBean.
 * Any failure, including a Result without a data object, is printed and yields null.
 */
package com.dalvotix.android.helper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvotix.android.dao.bean.HomeInfoBean;
import com.dalvotix.android.http.entity.Result;

import java.lang.reflect.Type;

/**
 * 首页信息解析
 */
public class HomeInfoParser {

    public static HomeInfoBean parseHomeInfo(Result result) {
        Gson gson = new Gson();
        try {
            Type resultType = new TypeToken<Result<HomeInfoBean>>() {
            }.getType();
            String json = gson.toJson(result, resultType);
            org.json.JSONObject object = new org.json.JSONObject(json);
            Type homeInfoType = new TypeToken<HomeInfoBean>() {
            }.getType();
            return gson.fromJson(object.getJSONObject("data").toString(), homeInfoType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
