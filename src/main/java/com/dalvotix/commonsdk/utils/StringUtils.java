/*
 * Static string checks: emptiness, blankness, whitespace, a job-number rule and Chinese
 * characters. checkJobNumber returns a message text, which is empty when the input passes.
 */
package com.dalvotix.commonsdk.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StringUtils {
    public static boolean isEmpty(CharSequence cs) {
        return cs == null || cs.length() == 0;
    }

    public static boolean containsWhitespace(String cs) {
        // Null counts as containing whitespace; SpManager relies on this to fall back to its
        // default file name.
        if (null==cs)
            return true;
        int strLen = cs.length();

        for (int i = 0; i < strLen; i = i + 1) {
            if (Character.isWhitespace(cs.charAt(i))) {
                return true;
            }
        }

        return false;
    }

    /**
     * Checks blankness first, then an exact length of 8 on the untrimmed string. "1234567" fails
     * on length, while " 1234567" is 8 characters and passes.
     */
    public static String checkJobNumber(String cs) { if (isBlank(cs)) {
            return "工号不能为空";
        }
        if (cs.length() != 8) {
            return "工号长度错误";
        }
        return "";
    }

    /**
     * 判断字符串是否为空
     */
    public static boolean isBlank(String string) {
        // trim strips all characters up to U+0020, so "\t " counts as blank.
        return string == null || "".equals(string.trim());
    }

    /**
     * 根据正则表达式判断字符串是否包含中文
     */
    public static boolean containsChinese(String str) {
        // Matches any character in the range U+4E00 to U+9FA5; find returns on the first hit
        // anywhere. A null str throws.
        Pattern p = Pattern.compile("[\u4E00-\u9FA5]");
        Matcher m = p.matcher(str);
        if (m.find()) {
            return true;
        }
        return false;
    }
}
