package com.dorvinix.printerlib.command;

import android.graphics.Bitmap;

import com.dorvinix.printerlib.PrinterStatus;
import com.dorvinix.printerlib.VAR.TransType;
import com.dorvinix.printerlib.util.BitmapEncoder;

import java.io.ByteArrayOutputStream;

/**
 * 9针打印机命令集。
 * 
 **/

public class DotMatrix9Driver extends PrinterCommand {

	public DotMatrix9Driver(TransType transType, String address) {
		super(transType, address);
	}

	/**
	 * Render the bitmap image to printer specified format. <br>
	 * 渲染位图图像到打印机图像。
	 * 
	 * @param originalBitmap the bitmap to be converted. <br>
	 *                       待转换的图像。
	 * */
	@Override
	public byte[] renderBitmap(Bitmap originalBitmap) {

		// Clear the last rendered data
		buffer = null;

		// Because buffer was cleared above, a failed encode returns null rather than an earlier
		// result.
		BitmapEncoder encoder = new BitmapEncoder(originalBitmap);

		ByteArrayOutputStream os = new ByteArrayOutputStream();
		try {

			int ret = encoder.encodeDot9(os);
			// Only a return of 1 from encodeDot9 is success; anything else, or an exception, sets
			// error 16387 and returns null.
			if (1 == ret) {
				buffer = os.toByteArray();
			} else {
				PrinterStatus.setErrorCode(16387);
			}
		} catch (Exception e) {

			// 解析异常
			PrinterStatus.setErrorCode(16387);
		}

		return (buffer);
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}
}
