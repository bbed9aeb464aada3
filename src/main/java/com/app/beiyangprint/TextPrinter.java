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
     * Only mode 1 sets an area and origin and calls startJob and commitJob. Any other mode sets
     * line spacing instead and sends nothing here. Returns 0 for a null printer, otherwise the
     * first code that is not 1000.
     */
    public int printText(PosPrinter printer, int mode, String strContent, int contentLength, int line,
                         int column, int lineSpacing, int marginLeft, int marginTop, int height, int width, int textDirection) {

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
            status = printer.setLineSpacing(lineSpacing);
            if (status != 1000) {
                return status;
            }
        }

        status = printer.setPosition(100, 100);
        if (status != 1000) {
            return status;
        }

        status = printer.setFontSize(height);
        if (status != 1000) {
            return status;
        }

        status = printer.setCharSize(line, column);
        if (status != 1000) {
            return status;
        }

        status = printer.setDensity(width, textDirection);
        if (status != 1000) {
            return status;
        }

        // Prepare data
        try {
            // Text is written as GB18030 bytes. If that charset is missing, status keeps the
            // setDensity result, so the check below passes.
            byte[] bytes;
            bytes = strContent.getBytes("GB18030");
            status = printer.writeBytes(bytes, bytes.length);
        } catch (UnsupportedEncodingException e) {
            ThrowableExtension.printStackTrace(e);
        }
        if (status != 1000) {
            return status;
        }

        status = printer.cut(1);
        if (status != 1000) {
            return status;
        }

        // A failed startJob is returned without committing, as in PrinterHelper.printBitmap.
        if (mode == 1) {
            // send data
            status = printer.startJob();
            if (status != 1000) {
                return status;
            }
            status = printer.commitJob();
        }

        return status;
    }
}
