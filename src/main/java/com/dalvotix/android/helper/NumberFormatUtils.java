/*
 * Formats a double with a DecimalFormat pattern; for example, 3.14159 with "0.00" gives 3.14 in a
 * locale that uses a dot as decimal separator.
 */
package com.dalvotix.android.helper;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * 数字格式化工具类
 */
public class NumberFormatUtils {

    /**
     * 按 <code>pattern</code> 格式化数字
     */
    public static String formatNumber(double number, String pattern) {
        NumberFormat formatter = new DecimalFormat(pattern);
        return formatter.format(number);
    }
}
