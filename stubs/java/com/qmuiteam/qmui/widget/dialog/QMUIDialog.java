// Stand-in for QMUI 1.x (com.qmuiteam:qmui) QMUIDialog and its MessageDialogBuilder, which no
// registry serves for the support library: a dialog with an optional title, a message and a row of
// action buttons.
package com.qmuiteam.qmui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class QMUIDialog extends Dialog {

    public QMUIDialog(Context context, int themeResId) {
        super(context, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class MessageDialogBuilder {
        private final Context context;
        private final List<QMUIDialogAction> actions = new ArrayList<>();
        private String title;
        private CharSequence message;

        public MessageDialogBuilder(Context context) {
            this.context = context;
        }

        public MessageDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public MessageDialogBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public MessageDialogBuilder addAction(CharSequence text, QMUIDialogAction.ActionListener listener) {
            actions.add(new QMUIDialogAction(text, listener));
            return this;
        }

        public QMUIDialog create(int style) {
            final QMUIDialog dialog = new QMUIDialog(context, style);
            float density = context.getResources().getDisplayMetrics().density;
            int padding = (int) (20 * density);
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setPadding(padding, padding, padding, padding / 2);
            if (title != null) {
                TextView titleView = text(title, 17);
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                titleView.setPadding(0, 0, 0, padding / 2);
                content.addView(titleView);
            }
            if (message != null) {
                content.addView(text(message, 15));
            }
            LinearLayout buttons = new LinearLayout(context);
            buttons.setGravity(Gravity.END);
            buttons.setPadding(0, padding / 2, 0, 0);
            for (int i = 0; i < actions.size(); i++) {
                final int index = i;
                final QMUIDialogAction action = actions.get(i);
                Button button = new Button(context, null, android.R.attr.borderlessButtonStyle);
                button.setText(action.text);
                button.setOnClickListener(v -> action.listener.onClick(dialog, index));
                buttons.addView(button);
            }
            content.addView(buttons);
            dialog.setContentView(content);
            return dialog;
        }

        private TextView text(CharSequence value, int sizeSp) {
            TextView view = new TextView(context);
            view.setText(value);
            view.setTextColor(Color.parseColor("#333333"));
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
            return view;
        }
    }
}
