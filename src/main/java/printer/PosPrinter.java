package printer;

import android.graphics.Bitmap;

import transport.Transport;

/**
 * The price-tag printer's job steps, each built on PrinterCommands over one Transport. Every method
 * returns 1000 on success, otherwise the code of the PrinterCommands step that failed (1002 for a
 * parameter out of range).
 */
public class PosPrinter {

    private final PrinterCommands commands;

    public PosPrinter(Transport port) {
        commands = new PrinterCommands(port);
    }

    /** Selects page mode (ESC L), then sets the page's print area and print direction. */
    public int setArea(int x, int y, int width, int height, int direction) {
        byte[] pageMode = {0x1B, 0x4C};
        if (commands.writeBytes(pageMode, 0, pageMode.length, 90000) != pageMode.length) {
            return 1038;
        }
        int code = commands.setPageModePrintArea(x, y, width, height);
        return code != 1000 ? code : commands.setPrintDirection(direction);
    }

    /** Absolute starting position in the page. */
    public int setOrigin(int x, int y) {
        int code = commands.setHorStartingPosition(0, x);
        return code != 1000 ? code : commands.setVerStartingPosition(0, y);
    }

    /** Downloads the bitmap, scaled down to width if wider, into printer RAM slot id. */
    public int downloadBitmap(int id, Bitmap bitmap, int width) {
        if (bitmap == null) {
            return 1002;
        }
        return commands.downloadImageToRam(commands.scaleBitmap(bitmap, width), id);
    }

    /** Prints the RAM image in slot id with the given scale mode. */
    public int printRamImage(int id, int mode) {
        return commands.printImageRam(id, mode);
    }

    /** Prints the page buffer. */
    public int printPage() {
        return commands.pageModePrint();
    }

    /** Clears the page buffer (ESC @, which also leaves page mode). */
    public int clearPageBuffer() {
        return commands.clearPageBuffer();
    }

    /** Cut paper: mode m (0, 1, or 66 to feed n and cut). */
    public int cutPaper(int m, int n) {
        return commands.cutPaper(m, n);
    }

    /** Prints and feeds n lines. */
    public int feedLines(int n) {
        for (int i = 0; i < n; i++) {
            int code = commands.feedLine();
            if (code != 1000) {
                return code;
            }
        }
        return 1000;
    }

    /** Standard-mode alignment: 0 left, 1 centre, 2 right. */
    public int setAlignment(int alignment) {
        return commands.setAlignment(alignment);
    }

    /** Horizontal and vertical motion units. */
    public int setMotionUnit(int horizontal, int vertical) {
        return commands.setMotionUnit(horizontal, vertical);
    }

    /** Line height in motion units (0 for the default). */
    public int setLineHeight(int height) {
        return commands.setLineHeight(height);
    }

    /**
     * Font type 0-3, then the style flags: 0x08 bold, 0x80 underline, 0x200 upside down, 0x400
     * reverse; 0 is plain.
     */
    public int setFont(int type, int style) {
        int code = commands.selectFontType(type);
        if (code == 1000) {
            code = commands.setBold((style & 0x08) != 0 ? 1 : 0);
        }
        if (code == 1000) {
            code = commands.setUnderline((style & 0x80) != 0 ? 1 : 0, type);
        }
        if (code == 1000) {
            code = commands.setUpsideDown((style & 0x200) != 0 ? 1 : 0);
        }
        if (code == 1000) {
            code = commands.setReverseMode((style & 0x400) != 0 ? 1 : 0);
        }
        return code;
    }

    /** Character magnification, 1-6 times each way. */
    public int setFontMagnify(int horizontal, int vertical) {
        return commands.selectFontMagnify(horizontal, vertical);
    }

    /** Writes length bytes of text data. */
    public int writeBytes(byte[] data, int length) {
        return commands.writeBytes(data, 0, length, 90000) == length ? 1000 : 1001;
    }
}
