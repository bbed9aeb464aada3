/*
 * Shows a QMUI dialog telling the user that a permission was refused and offering to open the
 * system settings. Cancel only closes the dialog. The confirm action closes it and starts the app
 * details settings screen with startActivityForResult, so the calling activity receives
 * requestCode in onActivityResult when the user returns and can check the permission again.
 */
package com.dalvotix.android.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.dalvotix.android.R;

/**
 * 权限申请失败提示dialog
 */
public class PermissionDialogHelper {

    public static void showPermissionDeniedDialog(final Activity activity, final int requestCode) {
        new QMUIDialog.MessageDialogBuilder(activity).setTitle("权限申请失败")
                .setMessage("我们需要的权限被您拒绝或者系统发生错误申请失败，请您到设置页面手动授权，否则功能无法正常使用！")
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction("好，去设置", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The package URI built from this app's package name opens its own details
                        // page rather than the general settings list.
                        intent.setData(Uri.fromParts("package",
                                activity.getPackageName(), null));
                        activity.startActivityForResult(intent, requestCode);
                    }
                }).create(R.style.QMUI_Dialog).show();
    }
}
