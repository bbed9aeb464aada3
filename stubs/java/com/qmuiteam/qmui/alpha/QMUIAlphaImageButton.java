// Stand-in for QMUI 1.x (com.qmuiteam:qmui) QMUIAlphaImageButton, which no registry serves for the
// support library: an ImageButton that turns half transparent while pressed.
package com.qmuiteam.qmui.alpha;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class QMUIAlphaImageButton extends ImageButton {

    public QMUIAlphaImageButton(Context context) {
        super(context);
    }

    public QMUIAlphaImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        setAlpha(pressed ? 0.5f : 1f);
    }
}
