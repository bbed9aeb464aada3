/*
 * Plain holder of a printer's address and reported name. Equality and hash use only ip, so
 * repeated answers from one printer collapse into one entry in a set, and ip must not be null.
 */
package com.dorvinix.printerlib;

/**
 * 网络搜索到的打印机。ip 是不带端口的地址，type 是打印机报上来的名称。
 **/
public class DeviceInfo {

	public String ip;

	public String type;

	public DeviceInfo(String ip, String type) {
		this.ip = ip;
		this.type = type;
	}

	/** 同一地址即同一台打印机 */
	@Override
	public boolean equals(Object o) {
		return o instanceof DeviceInfo && ip.equals(((DeviceInfo) o).ip);
	}

	@Override
	public int hashCode() {
		return ip.hashCode();
	}
}
