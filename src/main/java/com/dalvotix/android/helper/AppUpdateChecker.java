/*
 * Asks the server whether a newer build exists and hands the answer to UpdateAppManager, which
 * shows the update dialog. The installed version name is sent as a parameter and
 * OkGoUpdateHttpUtil performs the request. The anonymous UpdateCallback turns the server's JSON
 * into an UpdateAppBean. The showToast flag marks a check the user started: only then are the
 * loading dialog and the result toasts shown, so a background check shows nothing of its own.
 */
package com.dalvotix.android.helper;

import android.app.Activity;

import com.company.basesdk.utils.AppInfoUtils;
import com.company.basesdk.log.Logger;
import com.vector.update_app.UpdateAppBean;
import com.vector.update_app.UpdateAppManager;
import com.vector.update_app.UpdateCallback;
import com.vector.update_app.listener.ExceptionHandler;
import com.vector.update_app.listener.IUpdateDialogFragmentListener;
import com.vector.update_app.utils.AppUpdateUtils;
import com.dalvotix.android.R;
import com.company.basesdk.manager.ServiceManager;
import com.dalvotix.android.http.updateApp.OkGoUpdateHttpUtil;
import com.dalvotix.commonsdk.utils.LoadingDialog;
import com.dalvotix.commonsdk.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本更新检测
 */
public class AppUpdateChecker {

    public static void checkAppUpdate(Activity activity, boolean showToast) {
        // A null activity returns before any request, because every later step needs it for
        // resources, version info and toasts.
        if (activity == null) return;

        String url = ServiceManager.apiHost() + "/i_/business/sys/version";
        Map<String, String> params = new HashMap<>();
        // The installed version name is only reported to the server; whether to update is decided
        // locally from versionNo below.
        params.put("appVersion", AppUpdateUtils.getVersionName(activity));
        // Created even for silent checks, but shown and dismissed only when showToast is true.
        final LoadingDialog loadingDialog = new LoadingDialog(activity);
        if (showToast)
            loadingDialog.show();
        new UpdateAppManager
                .Builder()
                .setActivity(activity)
                .setUpdateUrl(url)
                .handleException(new ExceptionHandler() {
                    @Override
                    public void onException(Exception e) {
                        e.printStackTrace();
                        Logger.log("error-------" + e.getMessage());
                    }
                })
                .setParams(params)
                .setHttpManager(new OkGoUpdateHttpUtil())
                .setThemeColor(activity.getResources().getColor(R.color.colorMain))
                .setUpdateDialogFragmentListener(new IUpdateDialogFragmentListener() {
                    @Override
                    public void onUpdateNotifyDialogCancel(UpdateAppBean updateAppBean) {
                    }
                })
                .build()
                .checkNewApp(new UpdateCallback() {
                    @Override
                    protected void onAfter() {
                        super.onAfter();
                        // The loading dialog is dismissed here as well as in parseJson, so it
                        // closes on whichever of the two callbacks runs.
                        if (showToast)
                            loadingDialog.dismiss();
                    }

                    @Override
                    protected UpdateAppBean parseJson(String json) {
                        Logger.logWithTag("update", json);
                        if (showToast)
                            loadingDialog.dismiss();
                        // An empty bean is returned when respCode is not SUCCESS or the JSON
                        // cannot be parsed, including a reply without data, since getJSONObject
                        // throws JSONException in that case.
                        UpdateAppBean appBean = new UpdateAppBean();
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String respCode = jsonObject.optString("respCode");
                            String respMsg = jsonObject.optString("respMsg");
                            if ("SUCCESS".equals(respCode)) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                String versionName = data.optString("versionName");
                                int force = data.optInt("force");
                                int versionNo = data.optInt("versionNo");
                                String updateFlag = "No";
                                // Compares the server's integer versionNo with the installed
                                // version code, not the version names. A server value of 12
                                // against an installed 11 sets "Yes", while 11 or lower keeps "No"
                                // and, for a user-started check, shows the up-to-date toast.
                                if (versionNo > AppInfoUtils.getVersionCode(activity)) {
                                    updateFlag = "Yes";
                                } else if (showToast) {
                                    ToastUtils.showToast(activity, "当前已是最新版本");
                                }
                                String apkUrl = data.optString("url");
                                String updateLog = data.optString("info");

                                // force equal to 1 makes the update mandatory; any other value,
                                // including a missing field that optInt reads as 0, leaves it
                                // optional.
                                appBean
                                        .setUpdate(updateFlag)
                                        .setNewVersion(versionName)
                                        .setApkFileUrl(apkUrl)
                                        .setUpdateLog(updateLog)
                                        .setConstraint(force == 1);
                            } else if (showToast) {
                                // The server's message is shown as is for a non-SUCCESS reply, and
                                // only when the user started the check.
                                ToastUtils.showToast(activity, respMsg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return appBean;
                    }
                });
    }
}
