package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

/**
 * Stand-in for BGA QRCode's scan box: a centred frame over the camera preview with the outside
 * dimmed. With onlyDecodeScanBoxArea only the part of the frame inside it is decoded.
 */
public class ScanBoxView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean onlyDecodeScanBoxArea;

    public ScanBoxView(Context context) {
        super(context);
    }

    public void setOnlyDecodeScanBoxArea(boolean onlyDecodeScanBoxArea) {
        this.onlyDecodeScanBoxArea = onlyDecodeScanBoxArea;
    }

    public boolean isOnlyDecodeScanBoxArea() {
        return onlyDecodeScanBoxArea;
    }

    /** The box in this view's coordinates: a square of 3/4 of the shorter side, centred. */
    public Rect getFramingRect() {
        // The size is fixed at 3/4 of the shorter side here, whereas BGA sizes the box from its
        // qrcv_ layout attributes.
        int side = Math.min(getWidth(), getHeight()) * 3 / 4;
        int left = (getWidth() - side) / 2;
        int top = (getHeight() - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // This draws only a dimmed surround and a green outline; BGA's box also draws corner marks
        // and a moving scan line.
        Rect box = getFramingRect();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        canvas.drawRect(0, 0, getWidth(), box.top, paint);
        canvas.drawRect(0, box.bottom, getWidth(), getHeight(), paint);
        canvas.drawRect(0, box.top, box.left, box.bottom, paint);
        canvas.drawRect(box.right, box.top, getWidth(), box.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.GREEN);
        canvas.drawRect(box, paint);
    }
}
