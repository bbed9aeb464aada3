/*
 * Builds outgoing data frames, and checks and decodes printer reply frames, for the anti-loss
 * protocol; both kinds end in the CRC32 written by putCrc. unpack returns at the first failed
 * check and only then fills a ReceivePackageInfo. contains and parseStatus help callers that
 * collect replies or read a status byte.
 */
package com.dorvinix.printerlib;

import java.util.Arrays;
import java.util.List;
import java.util.zip.CRC32;

/**
 * 防丢单协议的封包与解包。
 * <p>
 * 帧：0x1A、类型、包序号、长度（小端，内容长度 + 4）、内容、CRC32（前面所有字节，小端）。<br>
 * 数据帧类型为 0x12；打印机应答类型为 0x18，内容为 [包类型, 结果, 状态字节, 数据...]。
 * </p>
 * 状态字节各位：0 脱机，1 钱箱打开，2 上盖打开，3 纸尽，4 切刀故障，5 过热，6 有未完成任务，7 打印出错。
 **/
public class PackageCodec {

	private static final int DATA_TYPE = 0x12;
	private static final int REPLY_TYPE = 0x18;

	/** 把一段数据封成数据帧，长度为 payload.length + 9 */
	public static byte[] pack(byte[] payload, int seq) {
		int len = payload.length + 4;
		// Example: a 3-byte payload gives len 7 (bytes 3 and 4 are 07 00) and a 12-byte frame made
		// of 5 header bytes, 3 payload bytes and 4 CRC bytes.
		byte[] frame = new byte[payload.length + 9];
		frame[0] = 0x1A;
		frame[1] = DATA_TYPE;
		// Only the low 8 bits of seq are sent, so 256 wraps to 0; unpack compares against the same
		// low byte.
		frame[2] = (byte) seq;
		frame[3] = (byte) (len & 0xFF);
		frame[4] = (byte) ((len >> 8) & 0xFF);
		System.arraycopy(payload, 0, frame, 5, payload.length);
		putCrc(frame);
		return frame;
	}

	/**
	 * 解一个完整的应答帧。包头、长度、包序号（expectedSeq 或 0xFF）或 CRC 不对时返回 null。
	 */
	public static ReceivePackageInfo unpack(byte[] frame, int expectedSeq) {
		// 12 bytes is the shortest possible reply: 5 header bytes, the 3-byte reply head and 4 CRC
		// bytes.
		if (frame == null || frame.length < 12 || frame[0] != 0x1A || frame[1] != REPLY_TYPE) {
			return null;
		}
		int seq = frame[2] & 0xFF;
		if (seq != (expectedSeq & 0xFF) && seq != 0xFF) {
			return null;
		}
		// The length field counts content plus CRC, so adding the 5 header bytes must give the
		// whole frame length; a frame with extra trailing bytes fails here.
		if ((frame[3] & 0xFF) + (frame[4] & 0xFF) * 256 + 5 != frame.length) {
			return null;
		}
		// Recomputing the CRC on a copy and comparing whole arrays succeeds only when the last
		// four bytes equal the CRC of everything before them.
		byte[] copy = Arrays.copyOf(frame, frame.length);
		putCrc(copy);
		if (!Arrays.equals(copy, frame)) {
			return null;
		}
		ReceivePackageInfo info = new ReceivePackageInfo();
		info.packageType = frame[5] & 0xFF;
		info.result = frame[6] & 0xFF;
		// The byte stays signed, but only bits 0 to 5 are tested and sign extension does not touch
		// them; bit 0 set means offline, so isConnect is its inverse.
		int status = frame[7];
		info.isConnect = (status & 0x01) == 0;
		info.isMoneyBoxOpen = (status & 0x02) != 0;
		info.isCoverOpen = (status & 0x04) != 0;
		info.isPaperDeplenish = (status & 0x08) != 0;
		info.isKnifeError = (status & 0x10) != 0;
		info.isOverheat = (status & 0x20) != 0;
		// contentData is whatever lies between the status byte and the CRC; it is empty for a
		// 12-byte frame.
		info.contentData = Arrays.copyOfRange(frame, 8, frame.length - 4);
		return info;
	}

	/** 列表里是否已有同样的应答（类型、结果、数据都相同） */
	public static boolean contains(List<ReceivePackageInfo> list, ReceivePackageInfo info) {
		for (ReceivePackageInfo item : list) {
			// Only packageType, result and contentData decide sameness; the status flags are
			// ignored, so a reply that differs only in printer state counts as already present.
			if (item.packageType == info.packageType && item.result == info.result
					&& Arrays.equals(item.contentData, info.contentData)) {
				return true;
			}
		}
		return false;
	}

	public static StatusBits parseStatus(byte b) {
		// Bits 0 and 1 are not read here; unpack turns them into isConnect and isMoneyBoxOpen.
		StatusBits sb = new StatusBits();
		sb.coverOpen = (b & 0x04) != 0;
		sb.paperOut = (b & 0x08) != 0;
		sb.knifeError = (b & 0x10) != 0;
		sb.overheat = (b & 0x20) != 0;
		sb.unfinishedTask = (b & 0x40) != 0;
		sb.printError = (b & 0x80) != 0;
		return sb;
	}

	/** 对最后 4 字节之前的内容计算 CRC32，小端写入最后 4 字节 */
	private static void putCrc(byte[] frame) {
		CRC32 crc = new CRC32();
		// frame must be at least 4 bytes long; the CRC covers everything before its own 4-byte
		// slot.
		crc.update(frame, 0, frame.length - 4);
		long v = crc.getValue();
		for (int i = 0; i < 4; i++) {
			// Stores the CRC low byte first: a CRC of 0x11223344 ends the frame as 44 33 22 11.
			frame[frame.length - 4 + i] = (byte) (v >> (8 * i));
		}
	}
}
