package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for BGA QRCode's QRCodeView: shows the back camera's preview with a scan box and,
 * while spotting, decodes preview frames one at a time on a worker thread (subclasses decode).
 * A result stops spotting and goes to the delegate; so do camera errors and changes between a
 * dark and a lit scene.
 */
public abstract class QRCodeView extends FrameLayout implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    private static final ExecutorService DECODER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "qrcode-decoder");
        t.setDaemon(true);
        return t;
    });
    private static final int DARK_LUMINANCE = 60;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final SurfaceView preview;
    private final ScanBoxView scanBoxView;
    protected Camera camera;
    private Delegate delegate;
    private boolean surfaceReady;
    private boolean spotting;
    private Boolean dark;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        preview = new SurfaceView(context);
        scanBoxView = new ScanBoxView(context);
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(scanBoxView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        preview.getHolder().addCallback(this);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public ScanBoxView getScanBoxView() {
        return scanBoxView;
    }

    public void startCamera() {
        if (camera != null) return;
        try {
            camera = Camera.open();
            if (camera == null) throw new RuntimeException("no back camera");
            camera.setDisplayOrientation(isPortrait() ? 90 : 0);
            if (surfaceReady) startPreview();
        } catch (RuntimeException e) {
            camera = null;
            if (delegate != null) delegate.onScanQRCodeOpenCameraError();
        }
    }

    /**
     * BGA's QRCodeView also has startSpot, stopSpot, showScanRect and stopSpotAndHiddenRect; this
     * stub offers only this combined start.
     */
    public void startSpotAndShowRect() {
        scanBoxView.setVisibility(VISIBLE);
        spotting = true;
        requestFrame();
    }

    public void stopCamera() {
        spotting = false;
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }

    public void openFlashlight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void closeFlashlight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setFlashMode(String mode) {
        if (camera == null) return;
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(mode);
        camera.setParameters(parameters);
    }

    private boolean isPortrait() {
        return getResources().getConfiguration().orientation != android.content.res.Configuration.ORIENTATION_LANDSCAPE;
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(preview.getHolder());
            camera.startPreview();
            requestFrame();
        } catch (IOException | RuntimeException e) {
            if (delegate != null) delegate.onScanQRCodeOpenCameraError();
        }
    }

    private void requestFrame() {
        if (camera != null && spotting) camera.setOneShotPreviewCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (camera != null) startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        if (camera != null) camera.stopPreview();
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        if (!spotting || data == null) return;
        Camera.Size size = cam.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        final boolean rotate = isPortrait() && width > height;
        final Rect box = scanBoxView.isOnlyDecodeScanBoxArea() ? scanBoxView.getFramingRect() : null;
        final int viewWidth = getWidth();
        final int viewHeight = getHeight();
        checkBrightness(data, width * height);
        DECODER.execute(() -> {
            byte[] y = rotate ? rotate(data, width, height) : data;
            int w = rotate ? height : width;
            int h = rotate ? width : height;
            Rect area = box == null || box.isEmpty() || viewWidth == 0 || viewHeight == 0 ? new Rect(0, 0, w, h)
                    : new Rect(box.left * w / viewWidth, box.top * h / viewHeight,
                    box.right * w / viewWidth, box.bottom * h / viewHeight);
            final String result = decode(y, w, h, area);
            main.post(() -> {
                if (!spotting) return;
                if (result == null) {
                    requestFrame();
                } else {
                    spotting = false;
                    if (delegate != null) delegate.onScanQRCodeSuccess(result);
                }
            });
        });
    }

    private void checkBrightness(byte[] luminance, int pixels) {
        long sum = 0;
        int samples = 0;
        for (int i = 0; i < pixels; i += 16, samples++) sum += luminance[i] & 0xff;
        boolean isDark = samples > 0 && sum / samples < DARK_LUMINANCE;
        if (dark == null || dark != isDark) {
            dark = isDark;
            if (delegate != null) delegate.onCameraAmbientBrightnessChanged(isDark);
        }
    }

    /** The luminance plane turned 90 degrees clockwise, as the portrait preview shows it. */
    private static byte[] rotate(byte[] data, int width, int height) {
        byte[] out = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                out[x * height + height - 1 - y] = data[y * width + x];
            }
        }
        return out;
    }

    /** Decodes the luminance plane (width x height) within area; null when nothing is found. */
    protected abstract String decode(byte[] luminance, int width, int height, Rect area);
}
