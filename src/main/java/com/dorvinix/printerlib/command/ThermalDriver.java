package com.dorvinix.printerlib.command;

import android.graphics.Bitmap;

import com.dorvinix.printerlib.PrinterStatus;
import com.dorvinix.printerlib.VAR.TransType;
import com.dorvinix.printerlib.util.BitmapEncoder;

import java.io.ByteArrayOutputStream;

/**
 * 热敏打印机命令
 * */

public class ThermalDriver extends PrinterCommand {

	public ThermalDriver(TransType transType, String address) {
		super(transType, address);
	}

	/**
	 * Holds the last render; this class fills this field, not the inherited buffer.
	 */
	public byte[] output = null;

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
		output = null;

		BitmapEncoder encoder = new BitmapEncoder(originalBitmap);

		ByteArrayOutputStream os = new ByteArrayOutputStream();
		try {

			// Uses the same encodeDot24 encoding as the 24-pin driver. Only a return of 1 is
			// success; otherwise error 16387 is set and null returned.
			int ret = encoder.encodeDot24(os);
			if (1 == ret) {
				output = os.toByteArray();
			} else {
				PrinterStatus.setErrorCode(16387);
			}
		} catch (Exception e) {

			// 解析异常
			PrinterStatus.setErrorCode(16387);
		}

		return (output);
	}

	@Override
	protected void finalize() throws Throwable {

		super.finalize();
	}

}
