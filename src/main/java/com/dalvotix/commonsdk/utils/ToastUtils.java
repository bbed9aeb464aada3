/*
 * Shows a centered custom toast: it inflates a layout, puts the text into its text view and hands
 * that view to DToast.
 */
package com.dalvotix.commonsdk.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dovar.dtoast.DToast;
import com.dalvotix.commonsdk.R;

public class ToastUtils {
    /** 显示”正常“的Toast样式 */
    public static void showToast(Context context, String feedbakText) {
        // A null context or null text returns silently; an empty string still shows an empty
        // toast.
        if (context == null) {
            return;
        }
        if (feedbakText == null) {
            return;
        }
        View toastView = LayoutInflater.from(context).inflate(R.layout.toast_normal, null);
        TextView toastTxt = toastView.findViewById(R.id.textView);
        toastTxt.setText(feedbakText);
        // The TextView found inside the inflated layout, rather than the layout root, becomes the
        // toast's view.
        DToast.make(context).setView(toastTxt).setGravity(Gravity.CENTER, 0, 0).show();
    }
}
