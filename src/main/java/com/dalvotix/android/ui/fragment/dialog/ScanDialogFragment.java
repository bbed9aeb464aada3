/*
 * Shows a borderless menu-style dialog with one clickable entry that closes the dialog and reports
 * selection type 1 to whatever listener was registered. onCreateDialog builds and styles the
 * dialog, then binds it through ButterKnife so the generated binding routes the click to
 * onContentClicked. Without a listener, the click only dismisses.
 */
package com.dalvotix.android.ui.fragment.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvotix.android.R;

public class ScanDialogFragment extends DialogFragment {

    private OnScanSelectListener listener;

    private void bindViews(Dialog dialog) {
        ButterKnife.bind(this, dialog);
    }

    public void setOnScanSelectListener(OnScanSelectListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.MenuDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_scan_dialog);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.drawable.dialog_scan_shape_bg);
        }

        // Must come after setContentView, because the binding looks up tv_search_goods inside the
        // dialog's content view.
        bindViews(dialog);
        return dialog;
    }

    @OnClick(R.id.tv_search_goods)
    void onContentClicked(View view) {
        // The dialog is dismissed before the listener runs.
        dismiss();
        if (listener != null) {
            // 1 is the only selection type this class ever sends.
            listener.onScanSelect(1);
        }
    }

    public interface OnScanSelectListener {

        void onScanSelect(int selectType);
    }
}
