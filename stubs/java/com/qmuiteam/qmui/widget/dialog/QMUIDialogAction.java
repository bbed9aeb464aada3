// Stand-in for QMUI 1.x (com.qmuiteam:qmui) QMUIDialogAction, which no registry serves for the
// support library: one button of a QMUIDialog, its text and what a tap on it does.
package com.qmuiteam.qmui.widget.dialog;

public class QMUIDialogAction {

    final CharSequence text;
    final ActionListener listener;

    QMUIDialogAction(CharSequence text, ActionListener listener) {
        this.text = text;
        this.listener = listener;
    }

    public interface ActionListener {
        /** index is the action's place among the dialog's actions, in the order they were added. */
        void onClick(QMUIDialog dialog, int index);
    }
}
