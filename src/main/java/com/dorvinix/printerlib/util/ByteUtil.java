/*
 * Static helpers for cutting, copying and joining byte arrays and for GBK text. They return new or
 * grown arrays instead of changing their inputs, except copy, which writes into dest when dest is
 * long enough.
 */
package com.dorvinix.printerlib.util;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 字节数组工具
 **/
public class ByteUtil {

	/** 按 size 字节切分，最后一段可能较短 */
	public static List<byte[]> split(byte[] data, int size) {
		List<byte[]> list = new ArrayList<byte[]>();
		// size must be above zero, because i never advances at zero; empty data gives an empty
		// list. Example: 10 bytes with size 4 give pieces of 4, 4 and 2.
		for (int i = 0; i < data.length; i += size) {
			list.add(Arrays.copyOfRange(data, i, Math.min(data.length, i + size)));
		}
		return list;
	}

	/**
	 * 同 System.arraycopy（src 与 dest 可以是同一数组）；dest 不够长时换成加长的副本。返回目标数组。
	 */
	public static byte[] copy(byte[] src, int srcPos, byte[] dest, int destPos, int length) {
		if (destPos + length > dest.length) {
			// Callers must keep the return value, because a grown result leaves the dest passed in
			// unchanged. Example: dest of 4 bytes, destPos 2 and length 5 give a 7-byte array.
			dest = Arrays.copyOf(dest, destPos + length);
		}
		System.arraycopy(src, srcPos, dest, destPos, length);
		return dest;
	}

	/** 取 src[from..toInclusive]；from &gt; toInclusive 时（已无剩余）返回 null */
	public static byte[] subArray(byte[] src, int from, int toInclusive) {
		if (from > toInclusive) {
			return null;
		}
		// Example: from 3 to 5 gives 3 bytes.
		return Arrays.copyOfRange(src, from, toInclusive + 1);
	}

	/** head followed by tail; a null array counts as empty, and head may be tail. */
	public static byte[] append(byte[] head, byte[] tail) {
		if (head == null) {
			head = new byte[0];
		}
		if (tail == null) {
			// head itself is returned here, not a copy; two null arrays give a new empty array.
			return head;
		}
		byte[] result = Arrays.copyOf(head, head.length + tail.length);
		System.arraycopy(tail, 0, result, head.length, tail.length);
		return result;
	}

	/** Text in the printer's Chinese mode encoding (GBK). */
	public static byte[] gbk(String text) {
		return text.getBytes(Charset.forName("GBK"));
	}
}
