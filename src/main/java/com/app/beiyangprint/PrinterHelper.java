package com.app.beiyangprint;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import printer.PosPrinter;

import java.io.IOException;
import java.io.InputStream;

/**
 * Wrappers around the PosPrinter job sequence. A job is built first, then sent by printPage
 * followed by clearPageBuffer.
 */
public class PrinterHelper {

    /**
     * Returns 0 for a null printer or bitmap. Otherwise it returns the first status that is not
     * 1000, or the clearPageBuffer status. Stopping at the first failure means a partly built job
     * is never printed.
     */
    static int printBitmap(Context context, PosPrinter printer, Bitmap bitmap) {
        if (null == printer) {
            return 0;
        } else if (null == bitmap) {
            return 0;
        }
        int code = printer.setArea(0, 0, 551, 283, 0);
        if (code != 1000) {
            return code;
        }
        code = printer.setOrigin(0, 0);
        if (code != 1000) {
            return code;
        }
        code = printer.downloadBitmap(2, bitmap, 551);
        if (code != 1000) {
            return code;
        }
        code = printer.printRamImage(2, 0);
        if (code != 1000) {
            return code;
        }
        code = printer.printPage();
        if (code != 1000) {
            return code;
        }
        code = printer.clearPageBuffer();

        return code;
    }

    /**
     * Unlike printBitmap, every status code is ignored here. This and the two below do nothing
     * for a null printer.
     */
    static void printSampleImage(Context context, PosPrinter printer) {
        if (null == printer) {
            return;
        }
        AssetManager assetManager = context.getResources().getAssets();
        try (InputStream inputStream = assetManager.open("test02.png")) {
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            printer.setArea(0, 0, 551, 283, 0);
            printer.setOrigin(0, 0);
            printer.downloadBitmap(2, bitmap, 551);
            printer.printRamImage(2, 0);
            printer.printPage();
            printer.clearPageBuffer();
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    static void feedAndCut(Context context, PosPrinter printer) {
        if (null == printer) {
            return;
        }
        printer.printPage();
        printer.cutPaper(66, 0);
        printer.clearPageBuffer();
    }

    /**
     * The line feed is queued before the page is printed and cleared.
     */
    static void feedLine(Context context, PosPrinter printer) {
        if (null == printer) {
            return;
        }
        printer.feedLines(1);
        printer.printPage();
        printer.clearPageBuffer();
    }
}
