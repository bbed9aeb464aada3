/*
 * Plain flags that PackageCodec.parseStatus sets from bits 2 to 7 of a status byte; all start
 * false.
 */
package com.dorvinix.printerlib;

/**
 * 打印机状态字节的各位，见 {@link PackageCodec#parseStatus(byte)}。
 **/
public class StatusBits {

	public boolean coverOpen;
	public boolean paperOut;
	public boolean knifeError;
	public boolean unfinishedTask;
	public boolean overheat;
	public boolean printError;
}
