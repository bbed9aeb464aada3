/*
 * Renders a bitmap into the 24-pin printer's image format by running the encoder's 24-dot mode
 * into a byte stream and storing the result in the inherited buffer field, which it also returns.
 */
package com.dorvinix.printerlib.command;

import android.graphics.Bitmap;

import com.dorvinix.printerlib.PrinterStatus;
import com.dorvinix.printerlib.VAR.TransType;
import com.dorvinix.printerlib.util.BitmapEncoder;

import java.io.ByteArrayOutputStream;

/**
 * 24针打印机命令集。
 * */

public class DotMatrix24Driver extends PrinterCommand {

	public DotMatrix24Driver(TransType transType, String address) {
		super(transType, address);
	}

	/**
	 * 渲染位图到打印机图像格式。
	 * 
	 * @param bmp 渲染前图像。
	 * */
	@Override
	public byte[] renderBitmap(Bitmap bmp) {

		// Cleared first so that a failed render returns null, not the previous image's bytes.
		buffer = null; // 清空旧数据

		BitmapEncoder encoder = new BitmapEncoder(bmp);

		ByteArrayOutputStream os = new ByteArrayOutputStream();

		try {

			int ret = encoder.encodeDot24(os);
			// Only a result of 1 counts as success; a failure also sets the shared error code.
			if (1 == ret) {

				buffer = os.toByteArray(); // 拷贝数据
			} else {

				PrinterStatus.setErrorCode(16387); // 渲染失败
			}
		} catch (Exception e) {

			// Exception. Something went wrong.
			PrinterStatus.setErrorCode(16387); // 渲染失败
		}

		return (buffer);
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}
}
