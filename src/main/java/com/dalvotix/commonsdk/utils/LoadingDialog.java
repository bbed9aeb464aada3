package com.dalvotix.commonsdk.utils;

import android.app.Activity;

import com.qmuiteam.qmui.widget.dialog.d_2;

/***
 * 加载Dialog
 */
public class LoadingDialog {

    Activity activity;
    d_2 dialog;

    public LoadingDialog(Activity activity) {
        this.activity = activity;
        dialog = new d_2.a_2(activity)
                .a(1)
                .a("正在加载")
                .a();
        // The back key can dismiss the dialog.
        dialog.setCancelable(true);
    }

    public LoadingDialog(Activity activity, String message) {
        this.activity = activity;
        dialog = new d_2.a_2(activity)
                .a(1)
                .a(message)
                .a();
        dialog.setCancelable(true);
    }

    /**
     * Both show and dismiss do nothing once the activity is finishing, so they can be called late
     * in the lifecycle.
     */
    public void show() {
        if (dialog != null) {
            if (!activity.isFinishing()) {
                dialog.show();
            }
        }
    }

    public void dismiss() {
        if (dialog != null) {
            if (!activity.isFinishing()) {
                dialog.dismiss();
            }
        }
    }


}
