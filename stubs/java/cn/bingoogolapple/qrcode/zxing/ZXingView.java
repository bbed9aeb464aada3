package cn.bingoogolapple.qrcode.zxing;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.BarcodeType;
import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for BGA QRCode's ZXingView: the camera scanner decoding frames with zxing core.
 */
public class ZXingView extends QRCodeView {

    private final MultiFormatReader reader = new MultiFormatReader();

    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setType(BarcodeType.HIGH_FREQUENCY, null);
    }

    /** The codes to look for; hints (may be null) are added to zxing's. */
    public void setType(BarcodeType type, Map<DecodeHintType, Object> hints) {
        List<BarcodeFormat> formats = type == BarcodeType.ONE_DIMENSION
                ? Arrays.asList(BarcodeFormat.CODABAR, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93,
                BarcodeFormat.CODE_128, BarcodeFormat.EAN_8, BarcodeFormat.EAN_13, BarcodeFormat.ITF,
                BarcodeFormat.UPC_A, BarcodeFormat.UPC_E)
                : Arrays.asList(BarcodeFormat.QR_CODE, BarcodeFormat.UPC_A, BarcodeFormat.EAN_13, BarcodeFormat.CODE_128);
        Map<DecodeHintType, Object> all = new EnumMap<>(DecodeHintType.class);
        // The caller's hints are merged in for every type here, whereas BGA's ZXingView uses them
        // only for BarcodeType.CUSTOM, which this stub lacks.
        if (hints != null) all.putAll(hints);
        all.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        all.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        all.put(DecodeHintType.CHARACTER_SET, "utf-8");
        synchronized (reader) {
            reader.setHints(all);
        }
    }

    @Override
    protected String decode(byte[] luminance, int width, int height, Rect area) {
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(luminance, width, height,
                area.left, area.top, area.width(), area.height(), false);
        synchronized (reader) {
            try {
                return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
            } catch (ReaderException e) {
                return null;
            } finally {
                reader.reset();
            }
        }
    }
}
