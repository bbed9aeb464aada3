// Stand-in for QMUI 1.x (com.qmuiteam:qmui) QMUITipDialog and its Builder, which no registry
// serves for the support library: a small dark box with a spinner (icon type 1, loading) and a
// line of text.
package com.qmuiteam.qmui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.QMUILoadingView;

public class QMUITipDialog extends Dialog {

    public QMUITipDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public static class Builder {
        public static final int ICON_TYPE_LOADING = 1;

        private final Context context;
        private int iconType;
        private CharSequence tipWord;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setIconType(int iconType) {
            this.iconType = iconType;
            return this;
        }

        public Builder setTipWord(CharSequence tipWord) {
            this.tipWord = tipWord;
            return this;
        }

        public QMUITipDialog create() {
            QMUITipDialog dialog = new QMUITipDialog(context);
            int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
            LinearLayout box = new LinearLayout(context);
            box.setOrientation(LinearLayout.VERTICAL);
            box.setGravity(Gravity.CENTER_HORIZONTAL);
            box.setPadding(padding, padding, padding, padding);
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.parseColor("#CC000000"));
            background.setCornerRadius(padding / 2f);
            box.setBackground(background);
            if (iconType == ICON_TYPE_LOADING) {
                box.addView(new QMUILoadingView(context));
            }
            if (tipWord != null) {
                TextView text = new TextView(context);
                text.setText(tipWord);
                text.setTextColor(Color.WHITE);
                text.setPadding(0, padding / 2, 0, 0);
                box.addView(text);
            }
            dialog.setContentView(box);
            return dialog;
        }
    }
}
