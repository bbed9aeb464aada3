/*
 * Container for the library's two enums; reordering the PrinterType constants changes which type
 * code each one stands for.
 */
package com.dorvinix.printerlib;

/**
 * 打印库公用的枚举
 **/
public class VAR {

	/**
	 * 打印机类型。序号即打印机上报的类型码：0 24针、1 9针、2 热敏；类型码 4、5 归入 PT_OTHER，它没有驱动。
	 **/
	public enum PrinterType {
		PT_DOT24, PT_DOT9, PT_THERMAL, PT_OTHER
	}

	/**
	 * 传输方式
	 **/
	public enum TransType {
		TRANS_WIFI, TRANS_BT, TRANS_USB
	}
}
