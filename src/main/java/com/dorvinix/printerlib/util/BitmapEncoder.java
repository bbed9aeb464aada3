/*
 * Turns a bitmap into ESC * column-image commands, band by band from the top. encodeDot24 and
 * encodeDot9 only choose the mode and bytes per column for the shared encoder, which returns 0 and
 * writes nothing when there is no bitmap.
 */
package com.dorvinix.printerlib.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;

/**
 * 把位图编码成打印机的点阵图像命令（ESC *）。深色且不透明的像素打点。
 * 行距先设为 24（ESC 3 24），然后每条图像带之后换行。
 **/
public class BitmapEncoder {

	/** 已从打印机取得类型 */
	public static boolean typeDetected = false;

	private final Bitmap bitmap;

	public BitmapEncoder(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/** 24 点图像（ESC * 33），每列 3 字节。成功返回 1 */
	public int encodeDot24(ByteArrayOutputStream os) {
		return encode(os, 33, 3);
	}

	/** 9 针打印机的 8 点图像（ESC * 1），每列 1 字节。成功返回 1 */
	public int encodeDot9(ByteArrayOutputStream os) {
		return encode(os, 1, 1);
	}

	private int encode(ByteArrayOutputStream os, int mode, int bytesPerColumn) {
		if (bitmap == null) {
			return 0;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		// A band is 24 rows in mode 33 and 8 rows in mode 1, and rows past the bottom of the
		// bitmap stay blank in the last band. Example: height 50 in 24-row bands gives bands
		// starting at 0, 24 and 48.
		int bandHeight = bytesPerColumn * 8;
		os.write(0x1B);
		os.write(0x33);
		os.write(24);
		for (int top = 0; top < h; top += bandHeight) {
			os.write(0x1B);
			os.write(0x2A);
			os.write(mode);
			// The width goes low byte first: 300 columns are sent as 44, 1.
			os.write(w & 0xFF);
			os.write((w >> 8) & 0xFF);
			for (int x = 0; x < w; x++) {
				for (int k = 0; k < bytesPerColumn; k++) {
					int b = 0;
					for (int bit = 0; bit < 8; bit++) {
						int y = top + k * 8 + bit;
						if (y < h && isDark(pixels[y * w + x])) {
							// The topmost row of each 8-row group goes into bit 7.
							b |= 0x80 >> bit;
						}
					}
					os.write(b);
				}
			}
			os.write(0x0A);
		}
		return 1;
	}

	private static boolean isDark(int c) {
		// Integer luma with weights 0.299, 0.587 and 0.114: pure red gives 76 and prints, mid grey
		// 128 does not, and a pixel below half opacity never prints.
		int luma = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
		return Color.alpha(c) >= 128 && luma < 128;
	}
}
