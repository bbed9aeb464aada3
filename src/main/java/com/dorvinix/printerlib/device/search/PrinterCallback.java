package com.dorvinix.printerlib.device.search;

import com.dorvinix.printerlib.util.CallbackHub;

/**
 * 网络打印机搜索回调，每找到一台打印机调用一次 onDeviceFound。
 **/
public interface PrinterCallback extends CallbackHub.PrinterCallback {
}
