/*
 * Process-wide discovery service. The first addListener opens one UDP socket and starts a daemon
 * thread that probes once a second and reports each reply to all listeners on that thread. socket
 * doubles as the running flag and is guarded by the synchronized methods; reset closes it, which
 * ends the thread's loop.
 */
package com.dorvinix.printerlib.util;

import com.dorvinix.printerlib.DeviceInfo;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 网络打印机搜索与回调管理。
 * <p>
 * 有监听者时，每秒向系统属性 printer.discovery.host（默认广播地址）的 UDP 9100 端口发送一次探测包
 * "PRINTER?"；打印机以自己的名称应答，应答的来源地址即打印机地址。{@link #reset()} 停止搜索并清空监听者。
 * </p>
 **/
public class CallbackHub {

	public interface PrinterCallback {
		void onDeviceFound(DeviceInfo info);
	}

	private static final int PORT = 9100;
	private static final byte[] PROBE = "PRINTER?".getBytes(Charset.forName("US-ASCII"));

	private static final CallbackHub INSTANCE = new CallbackHub();

	/**
	 * Keyed by contextID, so registering an id again replaces its earlier callback; the concurrent
	 * map lets the search thread iterate while listeners change.
	 */
	private final Map<Integer, PrinterCallback> listeners = new ConcurrentHashMap<Integer, PrinterCallback>();
	private DatagramSocket socket;

	public static CallbackHub getInstance() {
		return INSTANCE;
	}

	/** 登记监听者，搜索未运行时启动搜索 */
	public synchronized void addListener(int contextID, PrinterCallback cb) {
		listeners.put(contextID, cb);
		// When a search is already running, the new listener simply joins it.
		if (socket != null) {
			return;
		}
		try {
			socket = new DatagramSocket();
			socket.setBroadcast(true);
			// The 300 ms receive timeout brings the loop back often enough to send the next probe
			// on time and to notice the socket closing.
			socket.setSoTimeout(300);
		} catch (Exception e) {
			DebugLog.error("CallbackHub", "搜索启动失败：" + e);
			// The listener stays registered, and a later addListener tries to open the socket
			// again.
			socket = null;
			return;
		}
		final DatagramSocket s = socket;
		Thread t = new Thread(new Runnable() {
			public void run() {
				search(s);
			}
		}, "printer-search");
		t.setDaemon(true);
		t.start();
	}

	/** 停止搜索，清空监听者 */
	public synchronized void reset() {
		listeners.clear();
		if (socket != null) {
			socket.close();
			socket = null;
		}
	}

	private void search(DatagramSocket s) {
		byte[] buf = new byte[256];
		long nextProbe = 0;
		// Closing the socket in reset makes receive throw, which ends the loop through the catch
		// below.
		while (!s.isClosed()) {
			try {
				if (System.currentTimeMillis() >= nextProbe) {
					InetAddress host = InetAddress.getByName(
							System.getProperty("printer.discovery.host", "255.255.255.255"));
					s.send(new DatagramPacket(PROBE, PROBE.length, host, PORT));
					nextProbe = System.currentTimeMillis() + 1000;
				}
				DatagramPacket reply = new DatagramPacket(buf, buf.length);
				s.receive(reply);
				// The sender's address identifies the printer, and a reply longer than 256 bytes
				// is cut to the buffer. Every probe can make the same printer answer again, so
				// listeners see repeats.
				DeviceInfo info = new DeviceInfo(reply.getAddress().getHostAddress(),
						new String(buf, 0, reply.getLength(), "UTF-8").trim());
				for (PrinterCallback cb : listeners.values()) {
					cb.onDeviceFound(info);
				}
			} catch (SocketTimeoutException e) {
				// 本轮无应答，继续
			} catch (Exception e) {
				// After reset this error is expected and is not logged; any other failure,
				// including an exception thrown by a listener, stops the search.
				if (!s.isClosed()) {
					DebugLog.error("CallbackHub", "搜索出错：" + e);
				}
				return;
			}
		}
	}
}
