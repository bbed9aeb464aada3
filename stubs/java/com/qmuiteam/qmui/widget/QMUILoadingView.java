// Stand-in for QMUI 1.x (com.qmuiteam:qmui) QMUILoadingView, which no registry serves for the
// support library: a spinning indeterminate progress view.
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class QMUILoadingView extends ProgressBar {

    public QMUILoadingView(Context context) {
        super(context);
        setIndeterminate(true);
    }

    public QMUILoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
