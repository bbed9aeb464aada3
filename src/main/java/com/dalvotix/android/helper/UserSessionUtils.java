/*
 * Keeps the logged-in user's profile and shop in the "user_info" preferences and manages login
 * state around them. saveUserInfo writes staff and shop fields after login, and getUserId and
 * isLoggedIn read the stored staff id. buildShopInfoJson rebuilds the shop part as JSON. logout
 * unbinds the push alias, clears cookies and preferences and returns to the login screen. The
 * stored id is the only login marker: 0, the default when absent, means logged out.
 */
package com.dalvotix.android.helper;

import android.content.Context;

import com.company.basesdk.utils.ActivityUtils;
import com.company.basesdk.log.Logger;
import com.dalvotix.android.dao.bean.UserBean;
import com.dalvotix.android.http.cookie.PersistentCookieJar;
import com.dalvotix.android.ui.activity.LoginActivity;
import com.dalvotix.commonsdk.prefs.SpManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录会话状态帮助类
 */
public class UserSessionUtils {

    /**
     * 构建商店信息JSON
     */
    public static String buildShopInfoJson(Context context) {
        JSONObject object = new JSONObject();
        try {
            JSONObject shopObject = new JSONObject();
            // putOpt skips null values, so any shop field that SpManager returns as null is left
            // out of the shop object.
            shopObject.putOpt("shop_id", getUserPrefs(context).getString("shop_id"));
            shopObject.putOpt("shop_group_id", getUserPrefs(context).getString("shop_group_id"));
            shopObject.putOpt("shop_l_name", getUserPrefs(context).getString("shop_l_name"));
            shopObject.putOpt("shop_name", getUserPrefs(context).getString("shop_name"));
            object.put("shop", shopObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.log(object.toString());
        return object.toString();
    }

    public static void saveUserInfo(Context context, UserBean userInfo) {
        SpManager prefs = getUserPrefs(context);
        // A null bean saves nothing. Staff and shop are saved independently, so a bean without a
        // shop leaves the previously stored shop fields in place.
        if (userInfo == null) {
            return;
        }
        if (userInfo.getStaff() != null) {
            // The staff id stored here is the value that getUserId and isLoggedIn read.
            prefs.putInt("id", userInfo.getStaff().getId());
            prefs.putString("job_no", userInfo.getStaff().getEmployeeId());
            prefs.putString("store_no", userInfo.getStaff().getEmployeeGroup());
            prefs.putString("head_img", userInfo.getStaff().getImgUrl());
            prefs.putString("mobile", userInfo.getStaff().getMobile());
            prefs.putString("name", userInfo.getStaff().getName());
            prefs.putString("org_name", userInfo.getStaff().getCompanyName());
            prefs.putString("job_name", userInfo.getStaff().getPosTitleName());
            prefs.putString("department_name", userInfo.getStaff().getEmpSubName());
        }
        if (userInfo.getShop() != null) {
            prefs.putString("shop_id", userInfo.getShop().getShopId());
            prefs.putString("shop_group_id", userInfo.getShop().getShopGroupId());
            prefs.putString("shop_l_name", userInfo.getShop().getShopLname());
            prefs.putString("shop_name", userInfo.getShop().getShopName());
        }
    }

    public static SpManager getUserPrefs(Context context) {
        return SpManager.getInstance(context, "user_info", Context.MODE_PRIVATE);
    }

    /**
     * 退出登录
     */
    public static void logout(Context context) {
        // The alias is deleted first, while the user id is still stored, because preserveJobNo
        // below wipes it.
        PushAliasUtils.deleteUserAlias(context);
        //清空cookie
        PersistentCookieJar.getInstance().clear();
        //清空用户信息
        preserveJobNo(context);
        //打开登录页面
        ActivityUtils.startActivity(LoginActivity.class);
        //关闭其他页面
        ActivityUtils.finishOtherActivities(new Class[]{LoginActivity.class});
    }

    /**
     * 是否登录
     */
    public static boolean isLoggedIn(Context context) {
        return getUserId(context) != 0;
    }

    public static int getUserId(Context context) {
        return getUserPrefs(context).getInt("id", 0);
    }

    /**
     * 清空用户信息，仅保留 job_no
     */
    private static void preserveJobNo(Context context) {
        // job_no is read before clear() so the employee number survives logout, while the id and
        // shop fields are removed and isLoggedIn turns false.
        String jobNo = getUserPrefs(context).getString("job_no");
        getUserPrefs(context).clear();
        getUserPrefs(context).putString("job_no", jobNo);
    }
}
