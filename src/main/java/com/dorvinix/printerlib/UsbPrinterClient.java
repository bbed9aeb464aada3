package com.dorvinix.printerlib;

import android.content.Context;

import com.dorvinix.printerlib.VAR.PrinterType;
import com.dorvinix.printerlib.VAR.TransType;
import com.dorvinix.printerlib.command.PrinterCommand;
import com.dorvinix.printerlib.usb.UsbTransport;
import com.dorvinix.printerlib.util.BitmapEncoder;
import com.dorvinix.printerlib.util.DebugLog;

public class UsbPrinterClient {

	/** 打印机类型 */
	private PrinterType printerType = PrinterType.PT_THERMAL;

	private PrinterCommand driver;

	private UsbTransport usb;

	private Context context;

	private boolean initialized = false;

	public UsbPrinterClient(Context context) {
		this.context = context;

		// No address is given; the USB transport is only attached in open, before connect.
		this.driver = new PrinterCommand(TransType.TRANS_USB, null);
		this.usb = new UsbTransport();
		this.usb.setContext(context);
		this.usb.setVendorId(7072);
		this.usb.setInterfaceIndex(0);
	}

	/**
	 * 发送打印数据到打印机。
	 * 
	 * @return 发送结果。
	 * */
	public int write(byte[] data) {

		if (driver == null || data == null) {

			return -1;
		}

		return driver.sendData(data, 512, 0);
	}

	public boolean isConnected() {
		// The constructor always sets driver, so no null check is made.
		return driver.isConnected();
	}

	public boolean open(int retries, boolean antiLoss) {
		// The retry count goes onto the transport before connect uses it.
		usb.setPermissionRetries(retries);
		driver.setTransport(usb);

		boolean ok = driver.connect(antiLoss);

		if (ok) {

			int type = 0;
			// With antiLoss the status code supplies the type, otherwise the version query does.
			if (antiLoss)
				type = driver.queryStatusCode();
			else
				type = driver.queryVersion();

			// Accepts codes 0 to 2 and 4; code 4 maps to PT_OTHER, the others index directly.
			// Code 5 is rejected here. Failure disconnects and returns false.
			if ((type >= 0 && type <= 2) || (type == 4)) {
				if (type == 4) {
					printerType = PrinterType.PT_OTHER;
				} else {
					printerType = PrinterType.values()[type];
				}

				BitmapEncoder.typeDetected = true;
				DebugLog.log("-----Remote--open", "获取类型成功");
			} else {
				ok = false;
				driver.disconnect();
				DebugLog.log("----Remote--open", "获取类型失败");
				PrinterStatus.setErrorMessage("获取打印机类型失败");
			}
		}

		return ok;
	}

	public byte[] queryUsbStatus(int timeout) {
		if (driver != null) {

			return driver.queryUsbStatus(timeout);
		}

		return null;
	}

	public PrinterType getPrinterType() {
		return printerType;
	}

	/**
	 * 恢复发包，按尚未完成的步骤继续，见 {@link PrinterCommand#resumeSend()}。
	 * 
	 * @return boolean 恢复成功标志。
	 * */
	public boolean resumeSend() {

		return null != driver && driver.resumeSend();
	}

	/**
	 * 准备发送：检查状态、清除缓存、重置包序号并发送打印开始指令，见 {@link PrinterCommand#prepareSend()}。
	 * 
	 * @return boolean 准备成功标志。
	 * */
	public boolean prepareSend() {

		return null != driver && driver.prepareSend();
	}

	/**
	 * 发送打印结束指令并等待打印完成，见 {@link PrinterCommand#waitForPrintDone()}。
	 * 
	 * @return 打印完成标志。
	 * * */
	public boolean waitForPrintDone() {

		return null != driver && driver.waitForPrintDone();
	}

	/**
	 * 清除打印机缓存，见 {@link PrinterCommand#clearCache()}。
	 * 
	 * @return 清除成功标志。
	 * * */
	public boolean clearCache() {

		return null != driver && driver.clearCache();
	}

	/**
	 * 断开与打印机的连接。
	 * 
	 * @return 断开成功标志。
	 * **/
	public boolean disconnect() {

		return null != driver && driver.disconnect();
	}

	/**
	 * 获取打印错误代码。
	 * 
	 * @return 错误代码。
	 * */
	public int getErrorCode() {

		return PrinterStatus.getErrorCode();
	}
}
