/*
 * Public field bag filled only by PackageCodec.unpack; the six flags come from the status byte,
 * and isConnect is true when bit 0 is clear.
 */
package com.dorvinix.printerlib;

/**
 * 打印机应答包（0x1A 0x18）解出的内容，见 {@link PackageCodec#unpack(byte[], int)}。
 **/
public class ReceivePackageInfo {

	/** 25 应答，32 数据或状态 */
	public int packageType;

	/** 17 收到，18 包错误，19 校验错误，20 缓冲区满，21 接收超时，22 包序号错误 */
	public int result;

	public boolean isConnect;
	public boolean isMoneyBoxOpen;
	public boolean isCoverOpen;
	public boolean isPaperDeplenish;
	public boolean isKnifeError;
	public boolean isOverheat;

	/** 应答头之后的数据 */
	public byte[] contentData;
}
