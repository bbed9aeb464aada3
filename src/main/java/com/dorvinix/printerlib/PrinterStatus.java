/*
 * Keeps one error code and message in static fields, so the last value set wins.
 */
package com.dorvinix.printerlib;

/**
 * 打印机状态
 **/
public final class PrinterStatus {

	/**
	 * Returned by getErrorCode until setErrorCode is first called.
	 */
	private static int errorCode = 0XFFFF;

	private static String errorMessage = "未知错误";

	public static int getErrorCode() {

		return errorCode;
	}

	public static void setErrorCode(int code) {

		errorCode = code;
	}

	public static void setErrorMessage(String message) {
		errorMessage = message;
	}
}
