/*
 * Builds printer byte buffers for a test page: an image page from a bundled asset or from a
 * caller's bitmap, and a sample text page. Each builder reads the printer type from the
 * PrinterManager singleton, and that type decides how a bitmap is rendered and which text sample
 * is produced, so it needs to be set before these methods are called. Buffers start as null and
 * grow through repeated ByteUtil.append calls, with each call's result replacing the previous
 * buffer.
 */
package com.app.yinmeiprint.printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.app.yinmeiprint.R;
import com.dalvotix.commonsdk.utils.ToastUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dorvinix.printerlib.VAR;
import com.dorvinix.printerlib.PrinterClient;
import com.dorvinix.printerlib.util.ByteUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class PrintTestBuilder {
    /**
     * 生成打印数据 加载内置图片
     */
    public static byte[] loadTestPage(Context context) {
        // The type is read before the asset is opened; a null type later skips rendering.
        VAR.PrinterType type = PrinterManager.getInstance().getPrinterType();
        //获取图片数据
        byte[] picData = null;
        InputStream is;
        try {
            is = context.getResources().getAssets().open("test001.png");
            picData = new byte[is.available()];
            // A failed read only logs and shows a toast, then falls through to decode whatever the
            // array holds. A failed open instead returns null.
            try {
                is.read(picData);
                is.close();
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
                ToastUtils.showToast(context, context
                        .getString(R.string.file_read_failure));
            }
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
            ToastUtils.showToast(context, context
                    .getString(R.string.file_open_failure));
            // An open failure returns null rather than a buffer, so callers must check for it.
            return null;
        }
        //生成点阵数据
        Bitmap srcImage = BitmapFactory.decodeByteArray(picData, 0, picData.length);
        byte[] data = null;
        if (srcImage != null && type != null) {
            data = PrinterClient.renderBitmap(type, srcImage);
        }
        byte[] buffer = null;
        // initialize is sent twice before the image data; that data is still null when the bitmap
        // or the printer type was missing.
        buffer = ByteUtil.append(buffer, PrintCommands.initialize);
        buffer = ByteUtil.append(buffer, PrintCommands.initialize);
        buffer = ByteUtil.append(buffer, data);
        return buffer;
    }

    /**
     * Runs the same render-and-prefix steps as loadTestPage, but starts from a bitmap the caller
     * supplies instead of the asset. A null bitmap or printer type leaves the image data null.
     */
    public static byte[] convertBitmap(Context context, Bitmap srcImage) {
        VAR.PrinterType type = PrinterManager.getInstance().getPrinterType();
//生成点阵数据
        byte[] data = null;
        if (srcImage != null && type != null) {
            data = PrinterClient.renderBitmap(type, srcImage);
        }
        byte[] buffer = null;
        buffer = ByteUtil.append(buffer, PrintCommands.initialize);
        buffer = ByteUtil.append(buffer, PrintCommands.initialize);
        buffer = ByteUtil.append(buffer, data);
        return buffer;
}
    /**
     * 生成打印数据
     */
    public static byte[] buildSampleText(Context context) {
        byte[] buffer = null;
        VAR.PrinterType type = PrinterManager.getInstance().getPrinterType();
        // The locale display name is tested below for 中国 to choose Chinese or ASCII size commands
        // for the localized heading lines.
        String language = Locale.getDefault().getDisplayName();
        buffer = ByteUtil.append(buffer, PrintCommands.initialize);
        System.out.println("-------------类型：" + type);
        // PT_DOT24 gets a Chinese-mode sample with double width and emphasis, and PT_THERMAL and
        // PT_DOT9 get the size demos. Any other type, null included, adds no text, so the buffer
        // ends up holding only initialize commands.
        if (type == VAR.PrinterType.PT_DOT24) {
            //点阵式打印机使用样例
            buffer = ByteUtil.append(buffer, PrintCommands.chineseModeOn);
            // All text goes through ByteUtil.gbk before it is appended, so the buffer holds
            // encoded bytes rather than Java strings.
            buffer = ByteUtil.append(buffer, ByteUtil.gbk("文本打印示例：\r\n\r\n"));
            buffer = ByteUtil.append(buffer, ByteUtil.gbk(context.getString(R.string.default_typeface) + "\r\n"));
            buffer = ByteUtil.append(buffer, ByteUtil.gbk("中文：欢迎使用无线打印机！\r\n"));
            buffer = ByteUtil.append(buffer, ByteUtil.gbk("ENGLISH:Welcome to use the  wireless printer!\r\n\r\n"));
            buffer = ByteUtil.append(buffer, ByteUtil.gbk("倍高倍宽打印：\r\n"));
            buffer = ByteUtil.append(buffer, PrintCommands.chineseDoubleWidthOn);
            buffer = ByteUtil.append(buffer, ByteUtil.gbk("中文：欢迎使用无线打印机！\r\n"));
            // Each styled line is followed by its off or normal command, so the next heading
            // prints plain.
            buffer = ByteUtil.append(buffer, PrintCommands.chineseDoubleWidthOff);
            buffer = ByteUtil.append(buffer, ByteUtil.gbk("倍高打印：\r\n"));
            buffer = ByteUtil.append(buffer, PrintCommands.chineseEmphasisOn);
            buffer = ByteUtil.append(buffer, ByteUtil.gbk("中文：欢迎使用无线打印机！\r\n"));
            buffer = ByteUtil.append(buffer, PrintCommands.chineseNormal);

            buffer = ByteUtil.append(buffer, PrintCommands.chineseModeOff);

        } else if (type == VAR.PrinterType.PT_THERMAL || type == VAR.PrinterType.PT_DOT9) {
            //针式打印机模式使用样例
            buffer = ByteUtil.append(buffer, PrintCommands.chineseModeOn);
            buffer = ByteUtil.append(buffer, ByteUtil.gbk(context.getString(R.string.default_typeface) + "\r\n"));
            buffer = ByteUtil.append(buffer, ByteUtil.gbk("中文：欢迎使用无线打印机！\r\n"));
            buffer = ByteUtil.append(buffer, ByteUtil.gbk("ENGLISH:Welcome to use the  wireless printer!\r\n\r\n"));

            //中文双倍宽度
            if (language.contains("中国")) {
                buffer = ByteUtil.append(buffer, PrintCommands.chineseDoubleWidth);
            } else {
                buffer = ByteUtil.append(buffer, PrintCommands.asciiDoubleWidth);
            }
            buffer = ByteUtil.append(buffer, ByteUtil.gbk(context.getString(R.string.double_width) + "\r\n"));
            // Whatever the locale, the Chinese sample line gets the Chinese command and the
            // English line gets the ASCII one.
            buffer = ByteUtil.append(buffer, PrintCommands.chineseDoubleWidth);
            buffer = ByteUtil.append(buffer, ByteUtil.gbk("中文：欢迎使用无线打印机！\r\n"));
            // Chinese mode is turned off before each English sample line and switched back on
            // before the next Chinese size command.
            buffer = ByteUtil.append(buffer, PrintCommands.chineseModeOff);
            buffer = ByteUtil.append(buffer, PrintCommands.asciiDoubleWidth);
            buffer = ByteUtil.append(buffer, ByteUtil.gbk("ENGLISH:Welcome to use the  wireless printer!\r\n\r\n"));
            //中文两倍高度
            if (language.contains("中国")) {
                buffer = ByteUtil.append(buffer, PrintCommands.chineseModeOn);
                buffer = ByteUtil.append(buffer, PrintCommands.chineseDoubleHeight);
            } else {
                buffer = ByteUtil.append(buffer, PrintCommands.asciiDoubleHeight);
            }
            buffer = ByteUtil.append(buffer, ByteUtil.gbk(context.getString(R.string.double_height) + "\r\n"));
            buffer = ByteUtil.append(buffer, PrintCommands.chineseModeOn);
            buffer = ByteUtil.append(buffer, PrintCommands.chineseDoubleHeight);
            buffer = ByteUtil.append(buffer, ByteUtil.gbk("中文：欢迎使用无线打印机！\r\n"));
            buffer = ByteUtil.append(buffer, PrintCommands.chineseModeOff);
            buffer = ByteUtil.append(buffer, PrintCommands.asciiDoubleHeight);
            buffer = ByteUtil.append(buffer, ByteUtil.gbk("ENGLISH:Welcome to use the  wireless printer!\r\n\r\n"));
            //中文两倍大小
            if (language.contains("中国")) {
                buffer = ByteUtil.append(buffer, PrintCommands.chineseModeOn);
                buffer = ByteUtil.append(buffer, PrintCommands.chineseDoubleSize);
            } else {
                buffer = ByteUtil.append(buffer, PrintCommands.asciiDoubleSize);
            }
            buffer = ByteUtil.append(buffer, ByteUtil.gbk(context.getString(R.string.double_height_and_double_width) + "\r\n"));
            buffer = ByteUtil.append(buffer, PrintCommands.chineseModeOn);
            buffer = ByteUtil.append(buffer, PrintCommands.chineseDoubleSize);
            buffer = ByteUtil.append(buffer, ByteUtil.gbk("中文：欢迎使用无线打印机！\r\n"));
            buffer = ByteUtil.append(buffer, PrintCommands.chineseModeOff);
            buffer = ByteUtil.append(buffer, PrintCommands.asciiDoubleSize);
            buffer = ByteUtil.append(buffer, ByteUtil.gbk("ENGLISH:Welcome to use the  wireless printer!\r\n\r\n"));
            //恢复默认
            buffer = ByteUtil.append(buffer, PrintCommands.chineseFontReset);
            buffer = ByteUtil.append(buffer, PrintCommands.asciiNormal);
        }
        //追加初始化指令后，整份数据重复一次
        buffer = ByteUtil.append(buffer, PrintCommands.initialize);
        // Appending the buffer to itself doubles the whole content, initialize prefix included, so
        // the sample prints twice; a 300-byte buffer, for example, becomes 600 bytes.
        buffer = ByteUtil.append(buffer, buffer);
        return buffer;
    }
}
