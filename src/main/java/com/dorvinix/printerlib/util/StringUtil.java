package com.dorvinix.printerlib.util;

import java.util.regex.Pattern;

/**
 * 字符串工具
 **/
public class StringUtil {

	/** 按分隔符原样切分（不作正则），如 "host:port" 得 [host, port] */
	public static String[] split(String s, String sep) {
		return s.split(Pattern.quote(sep), -1);
	}
}
