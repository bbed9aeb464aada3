package com.app.yinmeiprint.printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.app.yinmeiprint.R;
import com.app.yinmeiprint.printer.printer.ToastHelper;
import com.google.a.a.a.a.a.a_2;
import com.dorvinix.printerlib.VAR;
import com.dorvinix.printerlib.c.b_2;
import com.dorvinix.printerlib.c_2;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * Builds test print buffers whose layout depends on the printer type PrinterManager reports at
 * call time.
 */
public class PrintTestBuilder {
    /**
     * 生成打印数据 加载内置图片
     */
    public static byte[] loadTestPage(Context context) {
        VAR.PrinterType type = PrinterManager.getInstance().getPrinterType();
        //获取图片数据
        byte[] picData = null;
        InputStream is;
        try {
            is = context.getResources().getAssets().open("test001.png");
            // The array size comes from available() on the asset stream, and a single read call
            // fills it.
            int length = is.available();
            picData = new byte[length];
            try {
                is.read(picData);
                is.close();
            } catch (IOException e) {
                a_2.a(e);
                ToastHelper.show(context, context
                        .getString(R.string.file_read_failure));
            }
        } catch (IOException e) {
            a_2.a(e);
            ToastHelper.show(context, context
                    .getString(R.string.file_open_failure));
            // Null is returned only when the asset cannot be opened.
            return null;
        }
        //生成点阵数据
        Bitmap srcImage = BitmapFactory.decodeByteArray(picData, 0, picData.length);
        // data stays null when the image does not decode or no printer type is set.
        byte[] data = null;
        if (srcImage != null && type != null) {
            data = c_2.a(type, srcImage);
        }
        byte[] buffer = null;
        // Both image builders send initialize twice before the image data, so keep them in step.
        buffer = b_2.a(buffer, PrintCommands.initialize);
        buffer = b_2.a(buffer, PrintCommands.initialize);
        buffer = b_2.a(buffer, data);
        return buffer;
    }

    /**
     * Produces the same output as loadTestPage for a bitmap the caller supplies. context is not
     * read here.
     */
    public static byte[] convertBitmap(Context context, Bitmap srcImage) {
        VAR.PrinterType type = PrinterManager.getInstance().getPrinterType();
//生成点阵数据
        byte[] data = null;
        if (srcImage != null && type != null) {
            data = c_2.a(type, srcImage);
        }
        byte[] buffer = null;
        buffer = b_2.a(buffer, PrintCommands.initialize);
        buffer = b_2.a(buffer, PrintCommands.initialize);
        buffer = b_2.a(buffer, data);
        return buffer;
}
    /**
     * 生成打印数据
     */
    public static byte[] buildSampleText(Context context) {
        byte[] buffer = null;
        VAR.PrinterType type = PrinterManager.getInstance().getPrinterType();
        // The display name is rendered in the default locale, so the 中国 checks below match only
        // when that name contains those characters.
        String language = Locale.getDefault().getDisplayName();
        buffer = b_2.a(buffer, PrintCommands.initialize);
        System.out.println("-------------类型：" + type);
        // Printer types outside these two branches get only the initialize commands and no sample
        // text.
        if (type == VAR.PrinterType.PT_DOT24) {
            //点阵式打印机使用样例
            buffer = b_2.a(buffer, PrintCommands.chineseModeOn);
            buffer = b_2.a(buffer, b_2.a("文本打印示例：\r\n\r\n"));
            buffer = b_2.a(buffer, b_2.a(context.getString(R.string.default_typeface) + "\r\n"));
            buffer = b_2.a(buffer, b_2.a("中文：欢迎使用无线打印机！\r\n"));
            buffer = b_2.a(buffer, b_2.a("ENGLISH:Welcome to use the  wireless printer!\r\n\r\n"));
            buffer = b_2.a(buffer, b_2.a("倍高倍宽打印：\r\n"));
            buffer = b_2.a(buffer, PrintCommands.chineseDoubleWidthOn);
            buffer = b_2.a(buffer, b_2.a("中文：欢迎使用无线打印机！\r\n"));
            buffer = b_2.a(buffer, PrintCommands.chineseDoubleWidthOff);
            buffer = b_2.a(buffer, b_2.a("倍高打印：\r\n"));
            buffer = b_2.a(buffer, PrintCommands.chineseEmphasisOn);
            buffer = b_2.a(buffer, b_2.a("中文：欢迎使用无线打印机！\r\n"));
            buffer = b_2.a(buffer, PrintCommands.chineseNormal);

            buffer = b_2.a(buffer, PrintCommands.chineseModeOff);

        } else if (type == VAR.PrinterType.PT_THERMAL || type == VAR.PrinterType.PT_DOT9) {
            //针式打印机模式使用样例
            buffer = b_2.a(buffer, PrintCommands.chineseModeOn);
            buffer = b_2.a(buffer, b_2.a(context.getString(R.string.default_typeface) + "\r\n"));
            buffer = b_2.a(buffer, b_2.a("中文：欢迎使用无线打印机！\r\n"));
            buffer = b_2.a(buffer, b_2.a("ENGLISH:Welcome to use the  wireless printer!\r\n\r\n"));

            //中文双倍宽度
            if (language.contains("中国")) {
                buffer = b_2.a(buffer, PrintCommands.chineseDoubleWidth);
            } else {
                buffer = b_2.a(buffer, PrintCommands.asciiDoubleWidth);
            }
            buffer = b_2.a(buffer, b_2.a(context.getString(R.string.double_width) + "\r\n"));
            // Chinese mode is still on from the start of this branch here.
            buffer = b_2.a(buffer, PrintCommands.chineseDoubleWidth);
            buffer = b_2.a(buffer, b_2.a("中文：欢迎使用无线打印机！\r\n"));
            // Chinese mode is switched off before each English sample and switched back on before
            // the next Chinese command.
            buffer = b_2.a(buffer, PrintCommands.chineseModeOff);
            buffer = b_2.a(buffer, PrintCommands.asciiDoubleWidth);
            buffer = b_2.a(buffer, b_2.a("ENGLISH:Welcome to use the  wireless printer!\r\n\r\n"));
            //中文两倍高度
            if (language.contains("中国")) {
                buffer = b_2.a(buffer, PrintCommands.chineseModeOn);
                buffer = b_2.a(buffer, PrintCommands.chineseDoubleHeight);
            } else {
                buffer = b_2.a(buffer, PrintCommands.asciiDoubleHeight);
            }
            buffer = b_2.a(buffer, b_2.a(context.getString(R.string.double_height) + "\r\n"));
            buffer = b_2.a(buffer, PrintCommands.chineseModeOn);
            buffer = b_2.a(buffer, PrintCommands.chineseDoubleHeight);
            buffer = b_2.a(buffer, b_2.a("中文：欢迎使用无线打印机！\r\n"));
            buffer = b_2.a(buffer, PrintCommands.chineseModeOff);
            buffer = b_2.a(buffer, PrintCommands.asciiDoubleHeight);
            buffer = b_2.a(buffer, b_2.a("ENGLISH:Welcome to use the  wireless printer!\r\n\r\n"));
            //中文两倍大小
            if (language.contains("中国")) {
                buffer = b_2.a(buffer, PrintCommands.chineseModeOn);
                buffer = b_2.a(buffer, PrintCommands.chineseDoubleSize);
            } else {
                buffer = b_2.a(buffer, PrintCommands.asciiDoubleSize);
            }
            buffer = b_2.a(buffer, b_2.a(context.getString(R.string.double_height_and_double_width) + "\r\n"));
            buffer = b_2.a(buffer, PrintCommands.chineseModeOn);
            buffer = b_2.a(buffer, PrintCommands.chineseDoubleSize);
            buffer = b_2.a(buffer, b_2.a("中文：欢迎使用无线打印机！\r\n"));
            buffer = b_2.a(buffer, PrintCommands.chineseModeOff);
            buffer = b_2.a(buffer, PrintCommands.asciiDoubleSize);
            buffer = b_2.a(buffer, b_2.a("ENGLISH:Welcome to use the  wireless printer!\r\n\r\n"));
            //恢复默认
            buffer = b_2.a(buffer, PrintCommands.chineseFontReset);
            buffer = b_2.a(buffer, PrintCommands.asciiNormal);
        }
        //追加初始化指令后，整份数据重复一次
        buffer = b_2.a(buffer, PrintCommands.initialize);
        buffer = b_2.a(buffer, buffer);
        return buffer;
    }
}
