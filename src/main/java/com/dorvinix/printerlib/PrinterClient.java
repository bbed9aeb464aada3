package com.dorvinix.printerlib;

import android.graphics.Bitmap;

import com.dorvinix.printerlib.VAR.PrinterType;
import com.dorvinix.printerlib.VAR.TransType;
import com.dorvinix.printerlib.command.DotMatrix24Driver;
import com.dorvinix.printerlib.command.DotMatrix9Driver;
import com.dorvinix.printerlib.command.PrinterCommand;
import com.dorvinix.printerlib.command.ThermalDriver;
import com.dorvinix.printerlib.util.BitmapEncoder;
import com.dorvinix.printerlib.util.CallbackHub;
import com.dorvinix.printerlib.util.DebugLog;

/**
 * 打印机通用接口
 **/
public class PrinterClient {

	/** 
	 * 打印驱动
	 **/
	private PrinterCommand driver = null;
	
	/** 
	 * 打印机类型
	 **/
	private PrinterType printerType = PrinterType.PT_DOT24;
	
	private TransType transType = TransType.TRANS_WIFI;
	
	private String address = "192.168.43.250:9100";
	
	/**
	 * PrinterClient构造函数
	 * @param transType 传输方式
	 * @param address 打印机地址
	 * @see TransType
	 **/
	public PrinterClient(TransType transType, String address) {
		
		this.transType = transType;
		this.address = address;
	
		// printerType still holds its default and driver is null here, so every new client starts
		// with a 24-pin driver built for the given transport and address.
		setPrinterType(this.printerType);
	}

	/**
	 * 登记网络打印机搜索的监听者，搜索未运行时启动搜索。
	 **/
	public static void addListener(int contextID, CallbackHub.PrinterCallback cb) {

		CallbackHub.getInstance().addListener(contextID, cb);
	}

	/**
	 * 设置打印机类型。<br>
	 * 若当前驱动与指定类型不匹配，则创建新的驱动对象。
	 * */

	private boolean setPrinterType(PrinterType type) {

		printerType = type;

		switch (type) {

		case PT_DOT24:

			// A driver already of the right class is kept, not rebuilt, so repeated calls with the
			// same type reuse one object.
			if (!(this.driver instanceof DotMatrix24Driver)) {

				this.driver = new DotMatrix24Driver(transType, address);
			}

			break;

		case PT_DOT9:

			if (!(this.driver instanceof DotMatrix9Driver)) {

				this.driver = new DotMatrix9Driver(transType, address);
			} else {

				return false;
			}

			break;

		case PT_THERMAL:

			if (!(this.driver instanceof ThermalDriver)) {

				this.driver = new ThermalDriver(transType, address);
			}

			break;

		default:
			return false;
		}

		return true;
	}

	/**
	 * 将bitmap位图渲染为打印机位图格式。<br>
	 * 本API作为补充功能提供。用来将bitmap位图渲染成打印机位图格式。
	 * 
	 * @return byte[] 打印机位图格式。
	 * */

	public static byte[] renderBitmap(PrinterType pt, Bitmap bitmap) {

		// Builds a driver that this method never connects; only its rendering is used. Returns
		// null for a type with no driver.
		PrinterCommand pc = createDriver(pt);

		if (pc != null) {

			return pc.renderBitmap(bitmap);
		}

		return null;
	}

	/**
	 * 创建打印机驱动。
	 * 
	 * @return PrinterCommand 与打印机兼容的驱动命令集。
	 * */

	private static PrinterCommand createDriver(PrinterType pt) {

		switch (pt) {

		case PT_DOT24:
			return new DotMatrix24Driver(TransType.TRANS_WIFI,
					"192.168.43.250:9100");

		case PT_DOT9:
			return new DotMatrix9Driver(TransType.TRANS_WIFI,
					"192.168.43.250:9100");

		case PT_THERMAL:
			return new ThermalDriver(TransType.TRANS_WIFI,
					"192.168.43.250:9100");

		default:

			return null;
		}
	}

	/**
	 * 停止网络打印机搜索并清空监听者。
	 * */

	public static void stopSearch() {

		CallbackHub.getInstance().reset();
	}

	/**
	 * 释放打印驱动。
	 * */

	private void releaseDriver() {

		driver = null;
	}

	/**
	 * 发送打印数据到打印机。
	 * 
	 * @return 发送结果。
	 * */

	public int write(byte[] data) {

		// Returns -1 without touching the driver when there is no data or no driver.
		if (driver == null || data == null) {

			return -1;
		}

		return driver.sendData(data, 512, 0);
	}

	/**
	 * 获得当前打印机类型。
	 * 
	 * @return PrinterType打印机类型。
	 * */
	public PrinterType getPrinterType() {

		return printerType;
	}

	/**
	 * 打开远程打印机连接。
	 * 
	 * @return boolean连接成功标志
	 * */
	public boolean open(boolean antiLoss) {

		// Without antiLoss no status query is made, so type stays 0 and the printer is taken as the
		// first PrinterType value.
		boolean ok = driver.connect(antiLoss);

		if (ok) {

			int type = 0;
			if (antiLoss)
				type = driver.queryStatusCode();

			// Only codes 0 to 2, 4 and 5 are accepted; 4 and 5 both map to PT_OTHER. Any other
			// code disconnects and makes open return false.
			if ((type >= 0 && type <= 2) || (type == 4) || (type == 5)) {

				if (type == 4 || (type == 5)) {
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

	/**
	 * 准备发送：检查状态、清除缓存、重置包序号并发送打印开始指令，见 {@link PrinterCommand#prepareSend()}。
	 * 
	 * @return boolean 准备成功标志。
	 * */
	public boolean prepareSend() {

		// Each of these driver calls returns false when no driver is held.
		return null != driver && driver.prepareSend();
	}

	/**
	 * 发送打印结束指令并等待打印完成，见 {@link PrinterCommand#waitForPrintDone()}。
	 * @return boolean 打印完成标志。
	 * */
	public boolean waitForPrintDone() {

		return null != driver && driver.waitForPrintDone();
	}

	/**
	 * 清除打印机缓存，见 {@link PrinterCommand#clearCache()}。
	 * @return boolean 清除成功标志。
	 * */
	public boolean clearCache() {

		return null != driver && driver.clearCache();
	}

	/**
	 * 断开与打印机的连接。
	 * @return 断开成功标志。
	 * * */
	public boolean disconnect() {

		return null != driver && driver.disconnect();
	}

	/**
	 * 检测打印机是否已经连接。
	 * @return 连接标志。
	 * * */
	public boolean isConnected() {

		return null != driver && driver.isConnected();
	}

	@Override
	protected void finalize() throws Throwable {

		// Drops the driver reference before the superclass finalizer runs.
		releaseDriver();
		super.finalize();
	}

	/**
	 *恢复发包，按尚未完成的步骤继续，见 {@link PrinterCommand#resumeSend()}。
	 *@return 恢复成功标志。
	 * **/
	public boolean resumeSend() {

		return null != driver && driver.resumeSend();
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
