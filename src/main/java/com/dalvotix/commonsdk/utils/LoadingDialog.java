/*
 * Wraps a loading tip dialog tied to one activity. Its show and dismiss calls do nothing once that
 * activity is finishing.
 */
package com.dalvotix.commonsdk.utils;

import android.app.Activity;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

/***
 * 加载Dialog
 */
public class LoadingDialog {

    Activity activity;
    QMUITipDialog dialog;

    public LoadingDialog(Activity activity) {
        this.activity = activity;
        dialog = new QMUITipDialog.Builder(activity)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("正在加载")
                .create();
        // A cancellable dialog can be closed with the back key, not only by dismiss.
        dialog.setCancelable(true);
    }

    /**
     * Same as the default constructor, but the caller supplies the text under the spinner.
     */
    public LoadingDialog(Activity activity, String message) {
        this.activity = activity;
        dialog = new QMUITipDialog.Builder(activity)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(message)
                .create();
        dialog.setCancelable(true);
    }

    public void show() {
        if (dialog != null) {
            // A finishing activity gets no new dialog window.
            if (!activity.isFinishing()) {
                dialog.show();
            }
        }
    }

    public void dismiss() {
        if (dialog != null) {
            // The same finishing check applies here, so dismiss is skipped while the activity is
            // finishing.
            if (!activity.isFinishing()) {
                dialog.dismiss();
            }
        }
    }


}
