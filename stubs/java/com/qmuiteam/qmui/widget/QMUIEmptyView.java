// Stand-in for QMUI 1.x (com.qmuiteam:qmui) QMUIEmptyView, which no registry serves for the
// support library: a view that covers its area, with a loading spinner in its centre, until hidden.
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

public class QMUIEmptyView extends FrameLayout {

    private final QMUILoadingView loadingView;

    public QMUIEmptyView(Context context) {
        this(context, null);
    }

    public QMUIEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadingView = new QMUILoadingView(context);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** Shows the view, with the spinner when loading is true. */
    public void show(boolean loading) {
        loadingView.setVisibility(loading ? VISIBLE : GONE);
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
