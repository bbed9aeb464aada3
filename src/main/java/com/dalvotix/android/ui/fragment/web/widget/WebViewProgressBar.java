/*
 * Draws a progress bar along the top edge of the view, with a length that is a percentage of the
 * view width. setProgress stores the value and requests a redraw. onDraw then scales the current
 * width by that value. The paint is built once, at the end of the constructor chain.
 */
package com.dalvotix.android.ui.fragment.web.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dalvotix.android.R;

public class WebViewProgressBar extends View {
    private static final int colors[] = new int[]{-8728009, -7683766, 3518550};

    private Paint paint;
    /**
     * Percent of the width to cover, out of 100; starts at 1 so a sliver shows before the first
     * update.
     */
    private int progress = 1;

    public WebViewProgressBar(Context context) {
        this(context, null);
    }

    public WebViewProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebViewProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    private void initPaint(Context context) {
        paint = new Paint(Paint.DITHER_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5f);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(context.getResources().getColor(R.color.colorMain));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Multiplying before dividing keeps integer precision: width 1080 at progress 37 gives
        // 1080*37/100 = 399 px. The paint has stroke style, so the outline of a 5 px tall
        // rectangle is drawn with a 5 px stroke.
        canvas.drawRect(0, 0, getWidth() * progress / 100, 5, paint);
    }

    public void setProgress(int progress) {
        // The value is not clamped, so anything above 100 reaches past the right edge.
        this.progress = progress;
        invalidate();
    }

}
