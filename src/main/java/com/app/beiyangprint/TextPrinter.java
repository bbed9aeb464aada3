package com.app.beiyangprint;

import printer.PosPrinter;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.UnsupportedEncodingException;

/**
 * Builds one text job. status holds the most recent printer result code.
 */
public class TextPrinter {

    private int status = 0;
    private boolean initialized = false;
    private boolean closed = false;
    private PosPrinter printer = null;

    /**
     * Only mode 1 sets an area and origin and calls printPage and clearPageBuffer. Any other mode
     * sets the alignment instead and sends nothing here. Returns 0 for a null printer, otherwise the
     * first code that is not 1000.
     */
    public int printText(PosPrinter printer, int mode, String strContent, int contentLength, int fontType,
                         int fontStyle, int alignment, int marginLeft, int marginTop, int lineHeight, int horizontalTimes, int verticalTimes) {

        if (null == printer) {
            return 0;
        }
        if (mode == 1) {
            status = printer.setArea(0, 0, 640, 100, 0);
            if (status != 1000) {
                return status;
            }

            status = printer.setOrigin(marginLeft, marginTop);
            if (status != 1000) {
                return status;
            }
        } else {
            status = printer.setAlignment(alignment);
            if (status != 1000) {
                return status;
            }
        }

        status = printer.setMotionUnit(100, 100);
        if (status != 1000) {
            return status;
        }

        status = printer.setLineHeight(lineHeight);
        if (status != 1000) {
            return status;
        }

        status = printer.setFont(fontType, fontStyle);
        if (status != 1000) {
            return status;
        }

        status = printer.setFontMagnify(horizontalTimes, verticalTimes);
        if (status != 1000) {
            return status;
        }

        // Prepare data
        try {
            // Text is written as GB18030 bytes. If that charset is missing, status keeps the
            // setFontMagnify result, so the check below passes.
            byte[] bytes;
            bytes = strContent.getBytes("GB18030");
            status = printer.writeBytes(bytes, bytes.length);
        } catch (UnsupportedEncodingException e) {
            ThrowableExtension.printStackTrace(e);
        }
        if (status != 1000) {
            return status;
        }

        status = printer.feedLines(1);
        if (status != 1000) {
            return status;
        }

        // A failed printPage is returned without clearing the page buffer, as in PrinterHelper.printBitmap.
        if (mode == 1) {
            // send data
            status = printer.printPage();
            if (status != 1000) {
                return status;
            }
            status = printer.clearPageBuffer();
        }

        return status;
    }
}
