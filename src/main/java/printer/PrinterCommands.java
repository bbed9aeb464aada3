/*
 * Builds fixed-size printer command byte sequences and sends them to a Transport. Most command
 * methods follow one pattern: check the arguments, returning 1002 (1001 in setHorStartingPosition)
 * before anything is sent; fill the command bytes; send them through writeBytes; and return 1000
 * only when the reported count equals the command length, or a method-specific code otherwise.
 * Images go through scaleBitmap, then downloadImageToRam, which uses convertImageForDownload and
 * toGray to pack pixels into column bytes and sends an ID, a size header and the data.
 * printImageRam later selects an image by the same ID and prints it. writeBytes is synchronized on
 * the instance, and a separate ReentrantLock covers the bitmap methods.
 */
package printer;

import transport.Transport;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import java.util.Arrays;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Instances hold no command state between calls; each method builds its own byte array, so calls
 * can come in any order except that printImageRam refers by ID to data sent earlier by
 * downloadImageToRam.
 */
public class PrinterCommands {
    /**
     * lock
     */
    private Lock lock = null;
    /**
     * port interface
     */
    private Transport port = null;

    /**
     * Bind the commands to a port
     */
    public PrinterCommands(Transport toPort) {
        // A ReentrantLock is needed because downloadImageToRam holds it while calling
        // convertImageForDownload, which takes it again on the same thread.
        lock = new ReentrantLock();
        // Every byte this class sends goes through writeBytes to this port; the reference is
        // stored as given.
        this.port = toPort;
    }

    /**
     * 行走纸张一行
     */
    public int feedLine() {
        int nReturn;
        //0x0A
        byte[] line = new byte[1];
        line[0] = (byte) 0x0A;
        FileLogger.log("D", "_systemFeedLine"
                + "---enter");
        // writeBytes returns the count port.write reports; anything other than 1, including the 0
        // that writeBytes itself returns for bad arguments, gives 1007.
        nReturn = writeBytes(line, 0, line.length, 90000);
        FileLogger.log("D", "_systemFeedLine"
                + "---out" + ",nReturn =" + nReturn);

        if (nReturn == line.length) {
            return 1000;
        } else {
            return 1007;
        }
    }

    public int setLineHeight(int Height){
        int nReturn;

        //ESC 2
        byte[] defaultLineHeight = new byte[2];
        // ESC 2 takes no argument, while ESC 3 below carries the height in its third byte, which
        // is filled only for a non-zero height.
        defaultLineHeight[0] = (byte) 0x1B;
        defaultLineHeight[1] = (byte) 0x32;
        //ESC 3
        byte[] customLineHeight = new byte[3];
        customLineHeight[0] = (byte) 0x1B;
        customLineHeight[1] = (byte) 0x33;


        FileLogger.log("D", "_textSetLineHeight --"
                + "enter" + ",parameter:" + Height);

        // The 0 to 255 range keeps the height in one unsigned byte; without the check the (byte)
        // cast below would wrap, so 256 would go out as 0.
        if (Height < 0 || Height > 255) {
            Log.e("SNBC_POS", "_textSetLineHeight --"
                    + "parameter error" + ",parameter:" + "Height=" + Height);
            FileLogger.log("E", "_textSetLineHeight --"
                    + "parameter error" + ",parameter:" + "Height=" + Height);
            return 1002;
        }
        // Zero selects the parameterless ESC 2 form instead of sending ESC 3 with 0; for example,
        // Height 24 sends 1B 33 18. Both forms report a short write as 1012.
        if (Height==0){
            nReturn = writeBytes(defaultLineHeight, 0, defaultLineHeight.length, 90000);

            FileLogger.log("D", "_textSetLineHeight " + "--out" + "," + "nReturn=" + nReturn);

            if (nReturn != defaultLineHeight.length) {

                return 1012;

            }
        }else {
            customLineHeight[2] = (byte) Height;
            nReturn = writeBytes(customLineHeight, 0, customLineHeight.length, 90000);

            FileLogger.log("D", "_textSetLineHeight " + "--out" + "," + "nReturn=" + nReturn);

            if (nReturn != customLineHeight.length) {

                return 1012;

            }
        }


        return 1000;
    }

    /**
     * Pixel to grayscale conversion
     */
    public int toGray(int pixel, float x) {
        int ret = 0;
        // Gray level is the plain average of the red, green and blue channels, with alpha ignored;
        // for example, (200, 100, 30) gives 330 / 3 = 110.
        double j = (double) (Color.red(pixel) + Color.green(pixel) + Color.blue(pixel)) / 3;
        // x scales the average before the cap at 255; with x = 1 the cap never applies, because
        // the average cannot exceed 255.
        ret = (int) ((float) j * x);
        if (ret > 255) {
            ret = 255;
        }

        return ret;
    }

    /**
     * Set the horizontal and vertical motion units
     */
    public int setMotionUnit(int HorizontalUnit, int VerticalUnit) {
        int nReturn;
        //GS P x y
        byte[] motionunit = new byte[4];
        motionunit[0] = (byte) 0x1D;
        motionunit[1] = (byte) 0x50;

        FileLogger.log("D", "_systemSetMotionUnit --"
                + "enter" + ",parameter:" + HorizontalUnit + "--" + VerticalUnit);

        // Each unit must fit in one byte, because each is cast to a single byte below.
        if (VerticalUnit < 0 || VerticalUnit > 255 || HorizontalUnit < 0 || HorizontalUnit > 255) {
            FileLogger.log("E", "_systemSetMotionUnit --"
                    + "parameter error" + ",parameter:" + "HorizontalUnit=" + HorizontalUnit + "VerticalUnit=" + VerticalUnit);
            return 1002;
        }

        // The horizontal unit goes before the vertical one, in the GS P x y order noted above.
        motionunit[2] = (byte) (HorizontalUnit);
        motionunit[3] = (byte) (VerticalUnit);

        nReturn = writeBytes(motionunit, 0, motionunit.length, 90000);

        FileLogger.log("D", "_systemSetMotionUnit " + "--out" + "," + "nReturn=" + nReturn);

        if (nReturn != motionunit.length) {
            return 1005;
        }

        return 1000;
    }

    /**
     * Set the page model print area
     */
    public int setPageModePrintArea(int nOrgx, int nOrgy, int nWidth, int nHeight) {
        int nReturn;
        // ESC W xL xH yL yH dxL dxH dyL dyH
        byte[] printarea = new byte[10];
        Arrays.fill(printarea, (byte) 0);
        int nhHeight = 0, nlHeight = 0, nhWidth = 0, nlWidth = 0, nhOrgx = 0, nlOrgx = 0,
                nhOrgy = 0, nlOrgy = 0;

        FileLogger.log("D", "_pageModeSetPrintArea"
                + "---enter" + ",parameter:" + "nOrgx" + nOrgx + "nOrgy" + nOrgy + "nWidth" + nWidth
                + "nHeight" + nHeight);

        // Every value must fit in two bytes, since each is sent as a low and high byte pair.
        if (nOrgx < 0 || nOrgx > 65535 || nOrgy < 0 || nOrgy > 65535 || nWidth < 0
                || nWidth > 65535 || nHeight < 0 || nHeight > 65535) {
            FileLogger.log("E", "_pageModeSetPrintArea"
                    + "---enter" + ",parameter:" + "nOrgx" + nOrgx + "nOrgy" + nOrgy + "nWidth" + nWidth
                    + "nHeight" + nHeight);
            return 1002;
        }

        // Each value is split into high and low bytes; for example, 600 gives high 600 / 256 = 2
        // and low 600 % 256 = 88.
        nhOrgx = nOrgx / 256;
        nlOrgx = nOrgx % 256;
        nhOrgy = nOrgy / 256;
        nlOrgy = nOrgy % 256;
        nhWidth = nWidth / 256;
        nlWidth = nWidth % 256;
        nhHeight = nHeight / 256;
        nlHeight = nHeight % 256;

        // Parameters go out low byte first in the order origin x, origin y, width, height,
        // matching the ESC W layout noted above.
        printarea[0] = (byte) 0x1B;
        printarea[1] = (byte) 0x57;
        printarea[2] = (byte) nlOrgx;
        printarea[3] = (byte) nhOrgx;
        printarea[4] = (byte) nlOrgy;
        printarea[5] = (byte) nhOrgy;
        printarea[6] = (byte) nlWidth;
        printarea[7] = (byte) nhWidth;
        printarea[8] = (byte) nlHeight;
        printarea[9] = (byte) nhHeight;

        nReturn = writeBytes(printarea, 0, printarea.length, 90000);
        FileLogger.log("D", "_pageModeSetPrintArea" + "---out" + "," + "nReturn = " + nReturn);

        if (nReturn != printarea.length) {
            return 1038;
        }

        return 1000;
    }

    /**
     * Image format conversion
     */
    public int convertImageForDownload(Bitmap bm, byte[] ImageData) {
        byte bit = 0;
        int i = 0;
        int j = 0;
        int width = 0;
        int height = 0;
        // bitMask maps a row's position within its group of 8 rows to one bit, with the first row
        // of the group on the most significant bit.
        byte[] bitMask = new byte[8];
        bitMask[0] = (byte) 0x80;
        bitMask[1] = (byte) 0x40;
        bitMask[2] = (byte) 0x20;
        bitMask[3] = (byte) 0x10;
        bitMask[4] = (byte) 0x08;
        bitMask[5] = (byte) 0x04;
        bitMask[6] = (byte) 0x02;
        bitMask[7] = (byte) 0x01;

        FileLogger.log("D", "_imageFormatConvertForDownload" + "---enter");

        // Only bm is checked. ImageData must already be zeroed and hold at least width * ((height
        // + 7) / 8) bytes, because bits are only ORed in and never cleared.
        if (bm == null) {
            return 1002;
        }

        lock.lock();
        try {
            height = bm.getHeight();
            width = bm.getWidth();
            // nStride is the number of bytes per pixel column, one per 8 rows rounded up; for
            // example, height 50 gives (50 + 7) >> 3 = 7.
            int nStride = (height + 7) >> 3;

            // Rows are visited bottom to top, but each pixel only ORs its own bit, so the order
            // does not change the result.
            for (i = height - 1; i >= 0; i--) {
                // Row i lands in byte i >> 3 of its column at bit bitMask[i & 7]; for example, row
                // 10 uses byte 1 with mask 0x20.
                bit = bitMask[i & 7];
                for (j = 0; j < width; j++) {
                    // A pixel counts as dark when its unscaled gray level is below 127, and only
                    // dark pixels set a bit; the pixel (200, 100, 30) averages 110 and is set.
                    if (toGray(bm.getPixel(j, i), 1) < 127) {
                        // Columns are stored one after another, with column j starting at j *
                        // nStride, so bytes run down a column before moving to the next column.
                        ImageData[j * nStride + (i >> 3)] = (byte) (ImageData[j * nStride + (i >> 3)] | bit);
                    }
                }
            }
        } finally {
            lock.unlock();
        }
        FileLogger.log("D", "_imageFormatConvertForDownload" + "---out");
        return 1000;
    }

    /**
     * Call the write method in the transport class to send data to the printer
     *
     * @param data         Data to send
     * @param offset       Write data offset values
     * @param nlength      Write the length of data
     * @param timeoutValue Set timeout
     */
    public synchronized int writeBytes(byte[] data, int offset, int nlength, int timeoutValue) {
        // Synchronized on this instance, so two threads' writes do not overlap inside port.write.
        // Invalid arguments return 0 without touching the port, which every caller in this class
        // treats as a short write.
        if (data == null || nlength <= 0 || offset < 0)
            return 0;

        // The slice is copied only so ByteDump can log exactly the bytes being sent; the port
        // still receives the caller's own array and offset.
        byte[] dump = new byte[nlength];
        Arrays.fill(dump, (byte) 0x00);
        System.arraycopy(data, offset, dump, 0, nlength);
        ByteDump.log("D", dump);

        // The return value is the count port.write reports, which callers compare with the length
        // they requested.
        return (port.write(data, offset, nlength, timeoutValue));
    }

    /**
     * Scale the image down to the print area width if it is wider
     */
    public Bitmap scaleBitmap(Bitmap image, int PrintAreaWidth) {
        // This uses the same lock as the image conversion, so scaling never runs at the same time
        // as a locked conversion or download on another thread.
        lock.lock();
        try {
            int scale_x = 0;
            int scale_y = 0;

            int height = image.getHeight();
            int width = image.getWidth();

            FileLogger.log("D", "_imageInitWithUIImage" + "---enter"
                    + "," + "parameter:" + "PrintAreaWidth=" + PrintAreaWidth + "--" + "image.getWidth()="
                    + image.getWidth());

            // A PrintAreaWidth of 0 disables the limit, and images no wider than the area keep
            // their size.
            if (width > PrintAreaWidth && PrintAreaWidth != 0) {
                // The new height keeps the aspect ratio. For example, a 1000-wide, 500-tall image with
                // an area of 384 gives 500 * 384 / 1000 = 192. It is kept to at least 1, so a very
                // wide image does not round to a height of 0, which the scaling rejects.
                scale_y = Math.max(1, (int) ((double) height * (float) PrintAreaWidth / width));
                scale_x = PrintAreaWidth;
                Bitmap scale_image = Bitmap.createScaledBitmap(image, scale_x, scale_y, false);
                FileLogger.log("D", "_imageInitWithUIImage" + "---out" + "," + "scale_image");
                return scale_image;
            } else {
                FileLogger.log("D", "_imageInitWithUIImage" + "---out" + "," + "image");
                // Even without scaling, the result comes from createScaledBitmap at the original
                // size, with filtering off as in the scaled path.
                return Bitmap.createScaledBitmap(image, width, height, false);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Print page pattern content
     */
    public int pageModePrint() {
        int nReturn;
        //ESC FF
        byte[] pageprint = new byte[2];
        pageprint[0] = (byte) 0x1B;
        pageprint[1] = (byte) 0x0C;

        FileLogger.log("D", "_pageModePrint" + "---enter");

        nReturn = writeBytes(pageprint, 0, pageprint.length, 90000);

        FileLogger.log("D", "_pageModePrint" + "---out" + "," + "nReturn = " + nReturn);

        if (nReturn != pageprint.length) {
            // A short write of ESC FF gives 1040.
            return 1040;
        }

        return 1000;
    }

    /**
     * Selection characters
     */
    public int selectFontType(int FontType) {
        int nReturn;
        //ESC M
        byte[] FontTy = new byte[3];
        FontTy[0] = (byte) 0x1B;
        FontTy[1] = (byte) 0x4D;

        FileLogger.log("D", "_textSelectFontType"
                + "---enter" + "," + "parameter:" + FontType);

        // The four accepted font types, 0 to 3, go out as the single parameter byte.
        if (FontType < 0 || FontType > 3) {
            FileLogger.log("E", "_textSelectFontType" + "---parameter error" + "," + "FontType =" + FontType);
            return 1002;
        }

        FontTy[2] = (byte) (FontType);

        nReturn = writeBytes(FontTy, 0, FontTy.length, 90000);

        FileLogger.log("D", "_textSelectFontType" + "---out" + "," + "nReturn =" + nReturn);

        if (nReturn != FontTy.length) {
            return 1015;
        }

        return 1000;
    }

    /**
     * Cut paper
     */
    public int cutPaper(int m, int n) {
        int nReturn = 1000;
        //GS V
        byte[] CutPage = new byte[3];
        CutPage[0] = (byte) 0x1D;
        CutPage[1] = (byte) 0x56;

        byte[] zkCutPage = new byte[4];
        zkCutPage[0] = (byte) 0x1D;
        zkCutPage[1] = (byte) 0x56;

        FileLogger.log("D", "_systemCutPaper"
                + "---enter" + "," + "parameter:" + m + "--" + n);

        // m must be 0, 1 or 66; n is range-checked for every mode but is sent only with mode 66.
        if (!(m == 0 || m == 1 || m == 66) || n < 0 || n > 255) {
            FileLogger.log("E", "_systemCutPaper"
                    + "---parameter error" + "," + "CutMode = " + m + "FeedDistance = " + n);
            return 1002;
        }

        // Modes 0 and 1 use the three-byte form, while 66 appends the feed distance as a fourth
        // byte.
        if (m == 0 || m == 1) {
            CutPage[2] = (byte) (m);
            nReturn = writeBytes(CutPage, 0, CutPage.length, 90000);
        } else if (m == 66) {
            zkCutPage[2] = (byte) (m);
            zkCutPage[3] = (byte) (n);
            nReturn = writeBytes(zkCutPage, 0, zkCutPage.length, 90000);
        }

        FileLogger.log("D", "_systemCutPaper"
                + "---out" + "," + "nReturn =" + nReturn);
        // A short write of either form returns 1006.
        if (nReturn != (m == 66 ? zkCutPage.length : CutPage.length)) {
            return 1006;
        }
        return 1000;
    }

    /**
     * Download image to printer RAM
     */
    public int downloadImageToRam(Bitmap bitmap, int nID) {
        int ret = 0;
        int nReturn;
        int height = 0;
        int width = 0;
        byte[] id = new byte[3];
        byte[] length = new byte[4];

        int nStride = 0;
        byte[] bitsData = null;
        id[0] = (byte) 0x1D;
        id[1] = (byte) 0x23;
        length[0] = (byte) 0x1D;
        length[1] = (byte) 0x2A;

        FileLogger.log("D", "_imageDownloadToPrinterRAM"
                + "---enter" + "," + "parameter:" + "nID=" + nID);
        // IDs 0 to 7 match the range printImageRam accepts, so any image stored here can be
        // printed there.
        if (nID < 0 || nID > 7) {
            FileLogger.log("E", "_imageDownloadToPrinterRAM" + " --error" + ",parameter,nID=" + nID);
            return 1002;
        }

        // The finally below unlocks on every return or throw. The lock keeps the conversion and the
        // ID, header and data writes in one sequence against other holders of this lock.
        lock.lock();
        try {
            height = bitmap.getHeight();
            width = bitmap.getWidth();

            // A height below 2040 keeps the row-group count within one byte: 2039 gives (2039 + 7)
            // >> 3 = 255, so the & 0xFF applied below never truncates.
            if (height >= 2040) {
                FileLogger.log("E", "_imageDownloadToPrinterRAM --error,parameter,image_height=" + height);
                return 1002;
            }
            //32 bit alignment
            nStride = (width + 31) >> 5;
            nStride <<= 2;
            width = nStride << 3;
            // nStride now means bytes per pixel column, the same value convertImageForDownload
            // computes, and the buffer holds that many bytes for every padded column. For example,
            // height 50 and padded width 128 give 7 * 128 = 896 bytes; columns past the real width
            // stay zero.
            nStride = (((height + 7) >> 3) & 0xFF);
            bitsData = new byte[nStride * width];
            Arrays.fill(bitsData, (byte) 0x00);
            //convert the bitmap into the printer's bit layout
            ret = convertImageForDownload(bitmap, bitsData);
            if (ret != 1000) {
                return 1029;
            }

            //set download ID
            id[2] = (byte) nID;
            nReturn = writeBytes(id, 0, id.length, 90000);
            if (nReturn != id.length) {
                return 1029;
            }

            //set download picture data length
            width += 7;
            length[2] = (byte) ((width >> 3) & 0xFF);
            length[3] = (byte) (nStride & 0xFF);
            nReturn = writeBytes(length, 0, length.length, 90000);
            if (nReturn != length.length) {
                return 1029;
            }

            //download picture data
            nReturn = writeBytes(bitsData, 0, bitsData.length, 90000);

            FileLogger.log("D", "_imageDownloadToPrinterRAM" + "---out,"
                    + " nReturn=" + nReturn);

            // Success requires the whole buffer to be accepted in this single write.
            if (nReturn == bitsData.length) {
                return 1000;
            }
            writeBytes(bitsData, nReturn, bitsData.length - nReturn, 90000);

            return 1029;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Clear the print buffer
     */
    public int clearPageBuffer() {
        FileLogger.log("D", "_pageModeClearBuffer" + "---enter");
        int nReturn;
        //ESC  @
        byte[] clear = new byte[2];
        Arrays.fill(clear, (byte) 0);
        clear[0] = (byte) 0x1B;
        clear[1] = (byte) 0x40;

        nReturn = writeBytes(clear, 0, clear.length, 90000);

        FileLogger.log("D", "_pageModeClearBuffer" + "---out" + "," + "nReturn =" + nReturn);

        if (nReturn != clear.length) {
            return 1041;
        }

        return 1000;
    }

    /**
     * Set text inverted
     */
    public int setReverseMode(int Reverse) {
        int nReturn;
        //GS B
        byte[] reverse = new byte[3];
        reverse[0] = (byte) 0x1D;
        reverse[1] = (byte) 0x42;

        FileLogger.log("D", "_textStyleReverse" + "---enter" + "," + "parameter:" + Reverse);

        // Only 0 and 1 are accepted, and the value is sent unchanged as the third byte of GS B.
        if (Reverse != 0 && Reverse != 1) {
            FileLogger.log("E", "_textStyleReverse" + "---parameter error" + "," + "Reverse = " + Reverse);
            return 1002;
        }

        reverse[2] = (byte) (Reverse);

        nReturn = writeBytes(reverse, 0, reverse.length, 90000);

        FileLogger.log("D", "_textStyleReverse" + "---out" + "," + "nReturn =" + nReturn);

        if (nReturn != reverse.length) {
            return 1016;
        }

        return 1000;
    }

    /**
     * Set the text underline
     */
    public int setUnderline(int Underline, int font_type) {
        int nReturn;
        //ESC  -
        byte[] underline = new byte[3];
        underline[0] = (byte) 0x1B;
        underline[1] = (byte) 0x2D;

        byte[] txtunderline = new byte[3];
        txtunderline[0] = (byte) 0x1C;
        txtunderline[1] = (byte) 0x2D;

        FileLogger.log("D", "_textStyleUnderline" + "---enter" + "," + "parameter:" + Underline + "--" + font_type);

        // Three underline values, 0 to 2, are accepted and sent unchanged as the parameter byte.
        if (Underline != 0 && Underline != 1 && Underline != 2) {
            Log.e("SNBC_POS", "_textStyleUnderline" + "---parameter error" + "," + "Underline = " + Underline);
            FileLogger.log("E", "_textStyleUnderline" + "---parameter error" + "," + "Underline = " + Underline);
            return 1002;
        }

        // font_type only chooses the command prefix below; it is not itself sent.
        if (font_type < 0 || font_type > 3) {
            Log.e("SNBC_POS", "_textStyleUnderline" + "---parameter error" + "," + "font_type = " + font_type);
            FileLogger.log("E", "_textStyleUnderline" + "---parameter error" + "," + "font_type = " + font_type);
            return 1002;
        }

        // Font type 3 uses the 0x1C-prefixed form instead of ESC -; both arrays are three bytes
        // long, so the check below compares against a fixed 3 for either form.
        if (font_type != 3) {
            underline[2] = (byte) (Underline);
            nReturn = writeBytes(underline, 0, underline.length, 90000);
        } else {
            txtunderline[2] = (byte) (Underline);
            nReturn = writeBytes(txtunderline, 0, txtunderline.length, 90000);
        }

        FileLogger.log("D", "_textStyleUnderline" + "---out" + "," + "nReturn =" + nReturn);

        if (nReturn != 3) {
            return 1019;
        }

        return 1000;
    }

    /**
     * Turn text smoothing on or off
     */
    public int setSmooth(int Smooth) {
        int nReturn;
        //GS b
        byte[] smooth = new byte[3];
        smooth[0] = (byte) 0x1D;
        smooth[1] = (byte) 0x62;

        FileLogger.log("D", "_textStyleSmooth" + "---enter" + "," + "parameter:" + Smooth);

        // Only 0 and 1 are accepted, and the value becomes the third byte of GS b.
        if (Smooth != 0 && Smooth != 1) {
            FileLogger.log("E", "_textStyleSmooth" + "---parameter error" + "," + "Smooth =" + Smooth);
            return 1002;
        }

        smooth[2] = (byte) (Smooth);

        nReturn = writeBytes(smooth, 0, smooth.length, 90000);

        FileLogger.log("D", "_textStyleSmooth" + "---out" + "," + "nReturn =" + nReturn);

        if (nReturn != smooth.length) {
            return 1017;
        }

        return 1000;
    }

    /**
     * Text size
     */
    public int selectFontMagnify(int HorizontalTimes, int VerticalTimes) {
        int nReturn;
        //GS !
        byte[] magnifyfont = new byte[3];
        magnifyfont[0] = (byte) 0x1D;
        magnifyfont[1] = (byte) 0x21;

        FileLogger.log("D", "_textSelectFontMagnifyTimes" + "---enter" + "," + "parameter:" + VerticalTimes + "--" + HorizontalTimes);

        // Each factor must be 1 to 6, so after subtracting one it fits in a 4-bit nibble.
        if (VerticalTimes < 1 || VerticalTimes > 6 || HorizontalTimes < 1 || HorizontalTimes > 6) {
            FileLogger.log("E", "_textSelectFontMagnifyTimes" + "---parameter error" + "," + "VerticalTimes = " + VerticalTimes
                    + "HorizontalTimes = " + HorizontalTimes);
            return 1002;
        }

        // The horizontal factor minus one goes in the high nibble and the vertical factor minus
        // one in the low nibble; for example, horizontal 2 and vertical 3 give (1 << 4) | 2 =
        // 0x12.
        magnifyfont[2] = (byte) (((HorizontalTimes - 1) << 4) | (VerticalTimes - 1) | 0x00);

        nReturn = writeBytes(magnifyfont, 0, magnifyfont.length, 90000);

        FileLogger.log("D", "_textSelectFontMagnifyTimes" + "---out" + "," + "nReturn = " + nReturn);

        if (nReturn != magnifyfont.length) {
            return 1021;
        }
        return 1000;
    }

    /**
     * Set the text is bold
     */
    public int setBold(int Bold) {
        int nReturn;
        //ESC  E
        byte[] bold = new byte[3];
        bold[0] = (byte) 0x1B;
        bold[1] = (byte) 0x45;

        FileLogger.log("D", "_textStyleBold" + "---enter" + "," + "parameter:" + Bold);

        // Only 0 and 1 are accepted, and the value becomes the third byte of ESC E.
        if (Bold != 0 && Bold != 1) {
            FileLogger.log("E", "_textStyleBold" + "---parameter error" + "," + "Bold = " + Bold);
            return 1002;
        }
        bold[2] = (byte) (Bold);

        nReturn = writeBytes(bold, 0, bold.length, 90000);

        FileLogger.log("D", "_textStyleBold" + "---out" + "," + "nReturn = " + nReturn);

        if (nReturn != bold.length) {
            return 1018;
        }

        return 1000;
    }

    /**
     * Set the horizontal starting position
     */
    public int setHorStartingPosition(int nMode, int nDistance) //nMode: 0 selects ESC $, otherwise ESC \
    {
        int nReturn;
        //ESC nPtype nL nH
        int nhPixel = 0;
        int nlPixel = 0;
        byte[] pixel = new byte[4];
        Arrays.fill(pixel, (byte) 0);
        pixel[0] = (byte) 0x1B;
        pixel[1] = (byte) 0x00;

        FileLogger.log("D", "_standardModeSetHorStartingPosition" + "---enter" + "," + "parameter:" + nMode + "--" + nDistance);

        // An out-of-range distance returns 1001 here rather than 1002, and nMode is not
        // range-checked.
        if (nDistance < 0 || nDistance > 65535) {
            FileLogger.log("E", "_standardModeSetHorStartingPosition" + "---parameter error" + "," + "Distance =" + nDistance);
            return 1001;
        }

        // The distance goes out low byte first; for example, 300 gives low 300 % 256 = 44 and high
        // 1.
        nhPixel = nDistance / 256;
        nlPixel = nDistance % 256;

        pixel[2] = (byte) nlPixel;
        pixel[3] = (byte) nhPixel;

        if (nMode == 0) pixel[1] = (byte) 0x24;
        else pixel[1] = (byte) 0x5C;

        nReturn = writeBytes(pixel, 0, pixel.length, 90000);

        FileLogger.log("D", "_standardModeSetHorStartingPosition" + "---out" + "," + "nReturn =" + nReturn);

        if (nReturn != pixel.length) {
            return 1036;
        }
        return 1000;
    }


    /**
     * Turn on text upside-down printing mode
     */
    public int setUpsideDown(int UpsideDown) {
        int nReturn;
        //ESC  {
        byte[] turnDown = new byte[3];
        turnDown[0] = (byte) 0x1B;
        turnDown[1] = (byte) 0x7B;

        FileLogger.log("D", "_textStandardModeUpsideDown" + "---enter" + "," + "parameter:" + UpsideDown);

        // Only 0 and 1 are accepted, and the value becomes the third byte of ESC {.
        if (UpsideDown != 0 && UpsideDown != 1) {
            Log.e("SNBC_POS", "_textStandardModeUpsideDown" + "---parameter error" + "," + "UpsideDown =" + UpsideDown);
            FileLogger.log("E", "_textStandardModeUpsideDown" + "---parameter error" + "," + "UpsideDown =" + UpsideDown);
            return 1002;
        }

        turnDown[2] = (byte) (UpsideDown);

        nReturn = writeBytes(turnDown, 0, turnDown.length, 90000);

        FileLogger.log("D", "_textStandardModeUpsideDown" + "---out" + "," + "nReturn =" + nReturn);

        if (nReturn != turnDown.length) {
            return 1020;
        }
        return 1000;
    }

    /**
     * Set page mode vertical starting position
     */
    public int setVerStartingPosition(int nPtype, int nDistance) {
        int nReturn;
        int nhPixel = 0;
        int nlPixel = 0;

        byte[] pixel = new byte[4];
        Arrays.fill(pixel, (byte) 0);
        pixel[0] = (byte) 0x1D;
        pixel[1] = (byte) 0x00;

        FileLogger.log("D", "_pageModeSetVerStartingPosition" + "---enter" + "," + "parameter:" + nPtype + "--" + nDistance);

        // Unlike the horizontal version, the selector must be 0 or 1, and the command starts with
        // 0x1D instead of 0x1B.
        if (nDistance < 0 || nDistance > 65535 || nPtype < 0 || nPtype > 1) {
            FileLogger.log("E", "_pageModeSetVerStartingPosition" + "---parameter error"
                    + "," + "nDistance =" + nDistance);
            return 1002;
        }

        nhPixel = nDistance / 256;
        nlPixel = nDistance % 256;

        pixel[2] = (byte) nlPixel;
        pixel[3] = (byte) nhPixel;

        // It uses the same two second bytes as setHorStartingPosition, chosen by the selector,
        // while the distance follows low byte first.
        if (nPtype == 0) pixel[1] = (byte) 0x24;
        else pixel[1] = (byte) 0x5C;

        nReturn = writeBytes(pixel, 0, pixel.length, 90000);

        FileLogger.log("D", "_pageModeSetVerStartingPosition" + "---out" + "," + "nReturn = " + nReturn);

        if (nReturn != pixel.length) {
            return 1037;
        }
        return 1000;
    }

    /**
     * Set text alignment
     */
    public int setAlignment(int Alignment) {
        int nReturn;
        //ESC   a
        byte[] alignment = new byte[3];
        alignment[0] = (byte) 0x1B;
        alignment[1] = (byte) 0x61;

        FileLogger.log("D", "_textStandardModeAlignment" + "---enter" + "," + "parameter:" + Alignment);

        // Alignment values 0, 1 and 2 are accepted and sent unchanged as the parameter byte.
        if (Alignment != 0 && Alignment != 1 && Alignment != 2) {
            FileLogger.log("E", "_textStandardModeAlignment" + "---parameter error" + "," + "Alignment =" + Alignment);
            return 1002;
        }

        alignment[2] = (byte) (Alignment);

        nReturn = writeBytes(alignment, 0, alignment.length, 90000);

        FileLogger.log("D", "_textStandardModeAlignment" + "---out" + "," + "nReturn =" + nReturn);

        if (nReturn != alignment.length) {
            return 1014;
        }

        return 1000;
    }

    /**
     * Print the downloaded image from RAM
     */
    public int printImageRam(int nID, int nScale) {
        int ret = 0;
        //1D 23 ID 1D 2F x
        byte[] print = new byte[6];
        // One write carries two commands: the 0x1D 0x23 ID selection also used by
        // downloadImageToRam, followed by 0x1D 0x2F with the scale mode.
        print[0] = (byte) 0x1D;
        print[1] = (byte) 0x23;
        print[3] = (byte) 0x1D;
        print[4] = (byte) 0x2F;

        FileLogger.log("D", "_imageRAMPrint" + "---enter" + "," + "parameter" + nID + "--" + nScale);

        // The ID range matches downloadImageToRam, and nScale must be 0 to 3.
        if (nID < 0 || nID > 7 || nScale < 0 || nScale > 3) {
            FileLogger.log("E", "_imageRAMPrint" + "---parameter error" + "," + "ImageID =" + nID + "," + "Mode=" + nScale);
            return 1002;
        }

        print[2] = (byte) nID;
        print[5] = (byte) nScale;

        ret = writeBytes(print, 0, print.length, 90000);

        FileLogger.log("D", "_imageRAMPrint" + "---out," + " nReturn=" + ret);

        if (ret != print.length) {
            return 1030;

        }
        return 1000;
    }

    /**
     * Set page model print direction
     */
    public int setPrintDirection(int Direction) {
        //ESC 084  P1
        byte[] direction = new byte[3];
        int nReturn;
        direction[0] = (byte) 0x1B;
        direction[1] = (byte) 0x54;

        FileLogger.log("D", "_pageModeSetPrintDirection" + "---enter" + "," + "parameter:" + Direction);

        // Directions 0 to 3 are accepted and sent as the third byte of the command.
        if (Direction < 0 || Direction > 3) {
            FileLogger.log("E", "_pageModeSetPrintDirection" + "---parameter error" + "," + "Direction = " + Direction);
            return 1002;
        }

        direction[2] = (byte) (Direction);

        nReturn = writeBytes(direction, 0, direction.length, 90000);

        FileLogger.log("D", "_pageModeSetPrintDirection" + "---out" + "," + "nReturn = " + nReturn);

        if (nReturn != direction.length) {
            return 1039;
        }

        return 1000;
    }

}
