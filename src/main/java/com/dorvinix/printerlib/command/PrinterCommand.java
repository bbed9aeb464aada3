/*
 * Drives a printer over a Wi-Fi, Bluetooth or separately supplied transport, either writing raw
 * bytes or, once switchBidirectional succeeds, using an acknowledged anti-loss protocol. In that
 * mode each payload packet is wrapped by PackageCodec.pack with the current sequence number,
 * written, and confirmed through receivePackages before the next one goes out; a packet that
 * cannot be confirmed is recorded with its list so resumeSend can continue from it. A job runs
 * connect(true), prepareSend, sendData and waitForPrintDone in that order, and resumeSend repeats
 * whichever of those phases its flags show as unfinished. Control packets are built inline as
 * 0x1A, a type byte, a sequence byte, a little-endian length covering body plus CRC, the body, and
 * a little-endian CRC32 of everything before it. Sequence state and the pending list are static,
 * and failures are reported through PrinterStatus.
 */
package com.dorvinix.printerlib.command;

import android.graphics.Bitmap;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dorvinix.printerlib.PackageCodec;
import com.dorvinix.printerlib.PrinterStatus;
import com.dorvinix.printerlib.ReceivePackageInfo;
import com.dorvinix.printerlib.StatusBits;
import com.dorvinix.printerlib.VAR;
import com.dorvinix.printerlib.usb.BluetoothTransport;
import com.dorvinix.printerlib.usb.PrinterTransport;
import com.dorvinix.printerlib.usb.UsbTransport;
import com.dorvinix.printerlib.usb.WifiTransport;
import com.dorvinix.printerlib.util.ByteUtil;
import com.dorvinix.printerlib.util.DebugLog;
import com.dorvinix.printerlib.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.CRC32;

/**
 * Methods marked synchronized lock only this object, while seqNo, savedSeqNo and pendingPackets
 * are static and so are shared by every instance in the process.
 */
public class PrinterCommand {

	public static interface ResponseListener {

	}

	public int bufferSize = 3 * 1024;
	public byte[] buffer = null;

	/**
	 * Null after construction with a transport type other than Wi-Fi or Bluetooth, until
	 * setTransport supplies one; write, disconnect, isConnected, receiveData, sendPackets and
	 * queryStatusCode check for that and return 0, false, false, 0, -1 and -1.
	 */
	private PrinterTransport transport = null;

	/**
	 * Retry counter shared by sendPackets, which allows 10 resends of one packet and zeroes it at
	 * its start, after each accepted packet and at its end, and by clearCache and queryStatus,
	 * which allow 3 recursive retries; clearCache only counts upward, queryStatus zeroes it when a
	 * status reply arrives.
	 */
	private int retryCount = 0;
	private ResponseListener listener = null;
	/**
	 * Index in pendingPackets of the first packet not yet confirmed; written only by savePending,
	 * together with the list.
	 */
	private int pendingIndex = 0;

	/**
	 * Pause in milliseconds after each acknowledged packet in sendPackets; sendData sets it from
	 * its delay argument, and 0 skips the sleep.
	 */
	private int sendDelay = 0;

	/**
	 * Loop condition of receivePackages; it is cleared either by the loop once enough packages are
	 * collected or by a TimerTask on a Timer thread when a wait runs out, and set to true at each
	 * call.
	 */
	private boolean receiving = true;

	/**
	 * Step flags of one job: prepareSend sets resetDone, cacheCleared and startSent as those steps
	 * succeed, and resumeSend repeats only the steps whose flag is still false.
	 */
	private boolean resetDone = false;
	private boolean cacheCleared = false;
	private boolean startSent = false;
	/**
	 * Set when the end command is acknowledged; while false, the finish phase of resumeSend
	 * resends it with the number held in savedSeqNo.
	 */
	private boolean endSent = false;
	/**
	 * True once a status query found no blocking condition, or once polling saw the job finish;
	 * waitForPrintDone clears it before sending the end command, and in the finish phase of
	 * resumeSend a false value is what triggers status polling.
	 */
	private boolean prepared = false;
	/**
	 * True only after every preparation step succeeded; resumeSend runs its preparation phase
	 * while this is false.
	 */
	private boolean preSendDone = false;
	/**
	 * True when sendPackets confirmed every payload byte of the job, which lets resumeSend move
	 * past its data phase.
	 */
	private boolean allSent = false;
	/**
	 * Set when polling sees no unfinished task; with this and the earlier phase flags all true,
	 * resumeSend returns true at once.
	 */
	private boolean finished = false;
	/**
	 * Describes the last packet sendPackets handled: true when its reply reported a printer fault.
	 * In the accepted-with-fault case seqNo has already been advanced, which waitForPrintDone and
	 * resumeSend correct for with seqNo - 1.
	 */
	private boolean lastSendFailed = false;

	/**
	 * A Wi-Fi address must have the form host:port, since the part after the colon goes through
	 * Integer.parseInt; a missing port throws ArrayIndexOutOfBoundsException and a non-numeric one
	 * NumberFormatException. Any other type leaves transport null.
	 */
	public PrinterCommand(VAR.TransType transType, String address) {

		switch (transType) {
		case TRANS_WIFI:
			String[] param = StringUtil.split(address, ":");
			transport = new WifiTransport(param[0], Integer.parseInt(param[1]));
			break;
		case TRANS_BT:
			transport = new BluetoothTransport(address);
			break;
		default:
			break;
		}
	}

	/** 打开连接后默认为单向，若不打开则不走防丢单流程 */
	private boolean antiLossEnabled = false;
	/**
	 * sendData sets this before sendPackets and sendPackets clears it on return; while true,
	 * receivePackages ignores packages of type 32, so only acknowledgements end its wait.
	 */
	private boolean batchSending = false;

	// 以下用于防丢单
	private static int seqNo;
	/**
	 * Holds the data sequence number while a control command borrows seqNo for a random number,
	 * and is copied back afterwards; waitForPrintDone and resumeSend also store in it the number a
	 * failed end command used.
	 */
	private static int savedSeqNo;
	/**
	 * Assigned only by savePending, from the list passed to sendPackets in a call that stopped
	 * early.
	 */
	private static List<byte[]> pendingPackets;

	/**
	 * Sends packets from startIndex one at a time and returns how many payload bytes the printer
	 * accepted, or -1 without a transport. Each packet is confirmed before the next; on a failure
	 * the list and the index to resume from are saved and the loop stops. Example: three 1024-byte
	 * packets where the second gets no reply: the first is written as 1033 bytes, accepted, seqNo
	 * advances and count becomes 1024; the second times out, savePending records index 1 and 1024
	 * is returned.
	 */
	private synchronized int sendPackets(List<byte[]> packets, int startIndex) {
		retryCount = 0;
		// A negative seqNo is replaced by 1 before any packet uses it.
		if (seqNo < 0) {
			seqNo = 0x01;
		}
		if (transport == null) {
			return -1;
		}
		int count = 0;
		for (int i = startIndex; i < packets.size(); i++) {
			lastSendFailed = false;
			int sendLen = transport.write(PackageCodec.pack(packets.get(i), seqNo));
			// The packed frame is expected to be exactly 9 bytes longer than the payload; any
			// other write count is a send failure and this packet becomes the resume point.
			int packageLen = packets.get(i).length + 9;

			if (sendLen != packageLen) {
				savePending(packets, i);
				DebugLog.debug("TjmCmdBase-sendData", "-------------- 发送不出去,包序号："
						+ seqNo + "包位置：" + i);
				PrinterStatus.setErrorMessage("发送错误");
				PrinterStatus.setErrorCode(16449);
				break;
			} else {
				DebugLog.info("TjmCmdBase-sendData", "---------- 发送数据包成功:"
						+ sendLen);
				// Only the first package receivePackages accepts is used; an empty list means no
				// acceptable reply arrived in time or the read failed.
				List<ReceivePackageInfo> results = receivePackages(false, 1);
				if (results == null || results.isEmpty()) {
					savePending(packets, i);
					DebugLog.debug("TjmCmdBase-sendData", "-------------- 没有接收到应答,包序号："
							+ seqNo + "包位置：" + i);
					// Code 1281 replaces only the value 65535, so a code already set by
					// receivePackages is kept.
					if (PrinterStatus.getErrorCode() == 65535) {
						PrinterStatus.setErrorCode(1281);
					}
					PrinterStatus.setErrorMessage("打印机无响应");
					break;
				}
				ReceivePackageInfo resultInfo = results.get(0);
				// checkResult accepts results 17 and 22. If the reply also reports a printer
				// fault, the packet counts as delivered, so the resume point is the next index and
				// seqNo moves on, but its bytes are not added to count.
				if (checkResult(resultInfo)) {
					if (checkPrinterStatus(resultInfo)) {
						lastSendFailed = true;
						savePending(packets, i + 1);
						advanceSeqNo();
						break;
					}
					retryCount = 0;
					// count sums payload bytes, so the 9 framing bytes are taken off the written
					// length.
					sendLen = sendLen - 9;
					count += sendLen;
					advanceSeqNo();
					DebugLog.debug("TjmCmdBase-sendData", "-------------- 成功发送,包序号："
							+ seqNo + "包位置：" + i);
					if (sendDelay != 0) {
						try {
							Thread.sleep(sendDelay);
						} catch (InterruptedException e) {
							ThrowableExtension.printStackTrace(e);
						}
					}
					continue;
				}
				// Rejected results resend the same packet: i-- undoes the loop step and seqNo is
				// left unchanged, so the retry carries the same number. After 10 resends the
				// packet becomes the resume point instead.
				if (retryCount < 10) {
					// 接收缓冲区满
					if (resultInfo.result == 20) {
						// With a full receive buffer the resend waits 500 ms, unless the reply
						// also reports a printer fault, which stops sending with this packet as
						// the resume point and seqNo not advanced.
						if (checkPrinterStatus(resultInfo)) {
							lastSendFailed = true;
							savePending(packets, i);
							break;
						} else {
							try {
								Thread.sleep(500);
							} catch (InterruptedException e) {
								ThrowableExtension.printStackTrace(e);
							}
						}
					}
					retryCount++;
					i--;
					DebugLog.debug("TjmCmdBase-sendData", "-------------- 再次发送传输错误的数据包："
							+ retryCount + "次");
				} else {
					DebugLog.debug("TjmCmdBase-sendData", "-------------- 3次失败,包序号："
							+ seqNo + "包位置：" + i);
					savePending(packets, i);
					break;
				}
			}
		}
		// Zeroed on every exit, so a later clearCache or queryStatus starts its retry count from
		// zero.
		if (retryCount != 0) {
			retryCount = 0;
		}
		// Cleared even when sending stopped early, so type-32 replies are collected again by later
		// calls of receivePackages.
		batchSending = false;
		return count;
	}

	// 接收打印机返回的包
	private List<ReceivePackageInfo> receivePackages(boolean hasLimit,
			final int count) {
		// Reads replies until receiving goes false and returns the decoded packages, never null
		// but possibly empty, with duplicates removed by PackageCodec.contains. Bytes from each
		// read are appended to receivedByte and cut into frames of 0x1A 0x18, a sequence byte, a
		// little-endian length and that many further bytes. Each wait is bounded by a Timer whose
		// task clears receiving and sets an error code, which is how the loop ends when the
		// printer goes silent. With hasLimit false the first accepted package ends the call; every
		// caller here passes false and 1.
		List<ReceivePackageInfo> resultList = new ArrayList<ReceivePackageInfo>();
		byte[] receivedByte = new byte[1024];
		byte[] bufTemp = new byte[1024];
		receiving = true;

		// The 7 s limit applies only until the first bytes arrive; wrongTimer bounds the wait for
		// the rest of a split frame or a short buffer.
		Timer timer = new Timer();
		Timer wrongTimer = new Timer();
		timer.schedule(new TimerTask() {

			public void run() {
				DebugLog.debug("receivePackageInfo", "---------------5s循环结束(1)");
				PrinterStatus.setErrorCode(20513);
				receiving = false;
			}

		}, 7 * 1000);
		boolean scanHeader = true;// 是否需要在新数据中查找0x1a 0x18包头
		int dataLen = 0;// receivedByte中已存数据的长度
		int packageCount = 0;// 接收到的包的个数
		receiveLoop: while (receiving) {
			int len = transport.read(bufTemp, true);
			// A read of 0 or a negative value other than -1, -2 and -3 is retried at once; those
			// three end the call with code 1285.
			if (len <= 0) {
				if (len != -1 && len != -2 && len != -3) {
					continue;
				}
				PrinterStatus.setErrorCode(1285);
				break;
			}
			DebugLog.debug("receivePackageInfo", "收到数据:" + len + "字节");
			// Every read cancels the running limit; the branches below arm a fresh one for the
			// next wait.
			if (timer != null) {
				timer.cancel();
				timer.purge();
				timer = null;
			}
			// wrongTimer is cancelled only when this read continues buffered data, that is when
			// the previous pass cleared scanHeader.
			if (!scanHeader && wrongTimer != null) {
				wrongTimer.cancel();
				wrongTimer.purge();
				wrongTimer = null;
			}
			int offset;// 0x1a 0x18标记在bufTemp中的起始位置
			// Header scan: bytes before the first 0x1A 0x18 pair are zeroed, and so is any 0x1A
			// followed by another byte. If a pair is found, offset is its position and the scan
			// breaks out. A read with no pair is dropped and a 5 s limit armed; a read ending in a
			// lone 0x1A is dropped with a 1 s limit. Example: a read of 0x00 0x1A 0x18 0x05 gives
			// offset 1.
			if (scanHeader) {
				// 清除包头之前的无效字节
				int pos = 0;
				while (true) {
					if (pos < len) {
						if (bufTemp[pos] != 0x1a) {
							bufTemp[pos] = 0x00;
							pos++;
							continue;
						}
						int next = pos + 1;
						if (next < len && bufTemp[next] == 0x18) {
							offset = pos;
						} else {
							if (next < len) {
								bufTemp[pos] = 0x00;
								bufTemp[next] = 0x00;
								pos = next;
								pos++;
								continue;
							}
							offset = 0;
						}
					} else {
						offset = 0;
					}
					TimerTask task;
					long delay;
					if (pos + 1 == len) {
						if (timer == null) {
							timer = new Timer();
						}
						task = new TimerTask() {

							public void run() {
								DebugLog.debug("receivePackageInfo",
										"---------------1s循环结束(0)");
								PrinterStatus.setErrorCode(1284);
								receiving = false;
							}

						};
						delay = 1000;
					} else {
						if (pos != len) {
							break;
						}
						if (timer == null) {
							timer = new Timer();
						}
						task = new TimerTask() {

							public void run() {
								DebugLog.debug("receivePackageInfo",
										"---------------5s循环结束(2)");
								PrinterStatus.setErrorCode(20514);
								receiving = false;
							}

						};
						delay = 5000;
					}
					timer.schedule(task, delay);
					continue receiveLoop;
				}
			} else {
				offset = 0;
			}
			// Shifts the frame to index 0 and zeroes the freed tail, so only len - offset valid
			// bytes are appended below.
			if (offset > 0) {
				// 切割下0x1a 0x18开始的字节
				bufTemp = ByteUtil.copy(bufTemp, offset, bufTemp, 0, len - offset);
				for (int i = 0; i < offset; i++) {
					bufTemp[len - 1 - i] = 0;
				}
			}
			int validLen = len - offset;
			// 将接收到的数据追加到receivedByte里，用于之后封包所用
			receivedByte = ByteUtil.copy(bufTemp, 0, receivedByte, dataLen, validLen);
			dataLen += validLen;
			while (true) {
				// 包头包尾长度为5
				if (dataLen > 5) {
					if (receivedByte[0] == 0x1a) {
						if (receivedByte[1] == 0x18) {
							// The little-endian length counts the bytes after the 5-byte header,
							// body plus CRC; for example 0x0A 0x00 means a 15-byte frame.
							int packageLen = (receivedByte[3] & 0xFF) + (receivedByte[4] & 0xFF) * 256;
							// Replies are accepted only with the current seqNo or 0xFF, which
							// reads as -1 from the signed byte; others are cut out. A discarded
							// frame is zeroed only when fully buffered, but the cut is made either
							// way.
							if ((receivedByte[2] & 0xFF) != seqNo && receivedByte[2] != -1) {
								// 包序号不符，丢弃该包
								packageLen += 5;
								if (dataLen >= packageLen) {
									for (int i = 0; i < packageLen; i++) {
										receivedByte[i] = 0;
									}
								}
								receivedByte = ByteUtil.subArray(receivedByte, packageLen, dataLen - 1);
								if (receivedByte == null) {
									receivedByte = new byte[1024];
								}
								dataLen -= packageLen;
								if (dataLen < 0) {
									dataLen = 0;
								}
								// After a discard, more than 5 remaining bytes are parsed again; a
								// shorter remainder waits up to 4 s for its continuation with
								// scanHeader off; an empty buffer waits up to 4 s for the expected
								// reply.
								if (dataLen > 5) {
									continue;
								}
								if (dataLen != 0) {
									if (wrongTimer == null) {
										wrongTimer = new Timer();
									}
									wrongTimer.schedule(new TimerTask() {

										public void run() {
											DebugLog.debug("receivePackageInfo",
													"---------------2s循环结束(1)");
											PrinterStatus.setErrorCode(1283);
											receiving = false;
										}

									}, 4 * 1000);
									scanHeader = false;
									break;
								}
								if (timer == null) {
									timer = new Timer();
								}
								timer.schedule(new TimerTask() {

									public void run() {
										DebugLog.debug("receivePackageInfo",
												"---------------2s循环结束(1)");
										PrinterStatus.setErrorCode(1283);
										receiving = false;
									}

								}, 4 * 1000);
							} else {
								// Compares the length field with the bytes after the header: equal
								// means exactly one frame, smaller means more frames follow,
								// larger means the frame is incomplete. Example: dataLen 20 with
								// length 9 leaves 6 bytes after one 14-byte frame.
								int bodyLen = dataLen - 5;
								if (packageLen != bodyLen) {
									if (packageLen < bodyLen) {
										// The frame is passed as receivedByte from 0 to packageLen
										// + 4, checked against seqNo; a null result ends the call
										// with what was collected so far.
										ReceivePackageInfo info = PackageCodec.unpack(
												ByteUtil.subArray(receivedByte, 0, packageLen + 4), seqNo);
										if (info == null) {
											receiving = false;
											break;
										}
										// While sendData runs, type-32 packages are skipped
										// without being counted, so only the acknowledgement of
										// the data packet ends the wait.
										if (!batchSending || info.packageType != 32) {
											if (!PackageCodec.contains(resultList, info)) {
												resultList.add(info);
											}
											packageCount++;
											if (!hasLimit || packageCount >= count) {
												receiving = false;
												break;
											}
										}
										// The consumed frame, header included, is cut off and
										// parsing continues on what is left.
										packageLen += 5;
										receivedByte = ByteUtil.subArray(receivedByte, packageLen, dataLen - 1);
										if (receivedByte == null) {
											// 接收缓冲区清空
											receivedByte = new byte[1024];
											dataLen = 0;
											continue;
										}
										dataLen -= packageLen;
										continue;
									}
									// 包未接收完整，等待后续数据
									if (wrongTimer == null) {
										// The frame is incomplete: the next read is appended
										// without a header scan and must arrive within 1 s.
										wrongTimer = new Timer();
									}
									wrongTimer.schedule(new TimerTask() {

										public void run() {
											DebugLog.debug("receivePackageInfo",
													"---------------1s循环结束(1)");
											PrinterStatus.setErrorCode(1284);
											receiving = false;
										}

									}, 1 * 1000);
									scanHeader = false;
									break;
								}
								// Exactly one frame is buffered. An accepted package ends the
								// call; a skipped type-32 package leaves nothing behind, so a new
								// buffer is made and the acknowledgement gets up to 4 s.
								ReceivePackageInfo info = PackageCodec.unpack(
										ByteUtil.subArray(receivedByte, 0, packageLen + 4), seqNo);
								if (info != null) {
									if (!batchSending || info.packageType != 32) {
										if (!PackageCodec.contains(resultList, info)) {
											resultList.add(info);
										}
										packageCount++;
										if (!hasLimit || packageCount >= count) {
											receiving = false;
											scanHeader = true;
											break;
										}
									}
									packageLen += 5;
									receivedByte = ByteUtil.subArray(receivedByte, packageLen, dataLen - 1);
									if (receivedByte == null) {
										receivedByte = new byte[1024];
										if (timer == null) {
											timer = new Timer();
										}
										timer.schedule(new TimerTask() {

											public void run() {
												DebugLog.debug("receivePackageInfo",
														"---------------2s循环结束(3)");
												PrinterStatus.setErrorCode(20515);
												receiving = false;
											}

										}, 4 * 1000);
										scanHeader = true;
										dataLen = 0;
										break;
									}
									dataLen -= packageLen;
									scanHeader = true;
									continue;
								}
								// An undecodable frame ends the call.
								receiving = false;
							}
							scanHeader = true;
							break;
						}
						// A wrong second header byte stops parsing this buffer and arms a 2 s
						// limit; the bytes stay buffered.
						DebugLog.debug("TjmCmdBase-receive", "----------包头第二个字节出错");
						if (timer == null) {
							timer = new Timer();
						}
						timer.schedule(new TimerTask() {

							public void run() {
								DebugLog.debug("receivePackageInfo",
										"---------------2s循环结束(2)");
								PrinterStatus.setErrorCode(20529);
								receiving = false;
							}

						}, 2 * 1000);
						break;
					}
					// A wrong first byte is dropped and parsing restarts on the remaining bytes.
					DebugLog.debug("TjmCmdBase-receive", "----------包头第一个字节出错");
					receivedByte = ByteUtil.subArray(receivedByte, 1, dataLen - 1);
					dataLen -= 1;
					continue;
				}
				// Five or fewer buffered bytes cannot be parsed yet, so the next read is appended
				// directly and must arrive within 1 s.
				if (wrongTimer == null) {
					wrongTimer = new Timer();
				}
				wrongTimer.schedule(new TimerTask() {

					public void run() {
						DebugLog.debug("receivePackageInfo",
								"---------------1s循环结束(2)");
						PrinterStatus.setErrorCode(20545);
						receiving = false;
					}

				}, 1 * 1000);
				scanHeader = false;
				break;
			}
		}
		// Limits still pending are cancelled, so none fires during a later receive.
		if (timer != null) {
			timer.cancel();
		}
		if (wrongTimer != null) {
			wrongTimer.cancel();
		}
		return resultList;
	}

	/**
	 * Maps the result byte of an acknowledgement: 17 and 22 are accepted, 18 to 21 set their own
	 * message and code and are rejected, and any other value is rejected without touching
	 * PrinterStatus.
	 */
	private boolean checkResult(ReceivePackageInfo info) {
		if (info.result == 18) {
			PrinterStatus.setErrorMessage("数据包错误");
			PrinterStatus.setErrorCode(16465);
			return false;
		} else if (info.result == 19) {
			PrinterStatus.setErrorMessage("数据校验错误");
			PrinterStatus.setErrorCode(16466);
			return false;
		} else if (info.result == 20) {
			PrinterStatus.setErrorMessage("打印机接收缓冲区满");
			PrinterStatus.setErrorCode(16467);
			return false;
		} else if (info.result == 21) {
			PrinterStatus.setErrorMessage("打印机接收数据超时");
			PrinterStatus.setErrorCode(16468);
			return false;
		} else if (info.result == 22) {// 包序号错误
			return true;
		} else if (info.result == 17) {// 接收到了（可能打印正常或者有问题）
			return true;
		}
		return false;
	}

	/**
	 * Stores the list reference itself and the index from which resumeSend continues.
	 */
	private synchronized void savePending(List<byte[]> packets, int position) {
		pendingPackets = packets;
		pendingIndex = position;
	}

	/** 检查打印机状态 */
	private boolean checkPrinterStatus(ReceivePackageInfo info) {
		// Tests the flags in a fixed order and reports only the first that applies: isConnect
		// false, then isMoneyBoxOpen, isCoverOpen, isPaperDeplenish, isKnifeError, isOverheat.
		// Returns true with code and message set, or false leaving PrinterStatus untouched.
		String message;
		int code;
		if (!info.isConnect) {
			code = 24577;
			message = "打印机未联机";
		} else if (info.isMoneyBoxOpen) {
			code = 24578;
			message = "钱箱打开";
		} else if (info.isCoverOpen) {
			code = 24579;
			message = "上盖打开";
		} else if (info.isPaperDeplenish) {
			code = 24580;
			message = "纸尽";
		} else if (info.isKnifeError) {
			code = 24581;
			message = "切刀故障";
		} else if (info.isOverheat) {
			code = 24582;
			message = "打印机过热";
		} else {
			return false;
		}
		PrinterStatus.setErrorCode(code);
		PrinterStatus.setErrorMessage(message);
		return true;
	}

	/**
	 * Returns false with code 1 both when there is no transport and when connect fails.
	 */
	private boolean openTransport() {
		boolean result = false;
		if (transport != null) {
			result = transport.connect();
			DebugLog.info("TJmCmdBase-openSocket", "打开socket连接：" + result);
		}
		if (!result) {
			PrinterStatus.setErrorCode(1);
			PrinterStatus.setErrorMessage("打印机连接失败");
		}
		return result;
	}

	/** 重置包序号 */
	private boolean resetPackageSeq() {
		// Builds a 9-byte frame of type 0x17, fixed sequence 0xFF, length 4 (CRC only, no body)
		// and the CRC32 of the first 5 bytes. Success needs a type-25 reply with result 17 and no
		// printer fault; seqNo then becomes 0, so the next data packet, the start command in
		// prepareSend, goes out as number 0. Failures leave code 1031, except a printer fault,
		// which keeps its own code.
		byte[] reset = new byte[5 + 4];
		reset[0] = 0x1A;
		reset[1] = 0x17;
		reset[2] = (byte) 0xFF; // 重置序号固定0xff
		// 包长度
		reset[3] = 4;
		reset[4] = 0;
		CRC32 cRC32 = new CRC32();
		try {
			cRC32.update(reset, 0, reset.length - 4);
		} catch (Exception ex) {
			ThrowableExtension.printStackTrace(ex);
		}
		long CRC32Value = cRC32.getValue();

		reset[5] = (byte) (CRC32Value & 0xFF);
		reset[6] = (byte) ((CRC32Value >> 8) & 0xFF);
		reset[7] = (byte) ((CRC32Value >> 16) & 0xFF);
		reset[8] = (byte) ((CRC32Value >> 24) & 0xFF);

		boolean result = false;
		int sendLen = transport.write(reset);
		DebugLog.info("TJmCmdBase-openTrans", "发送重置包序号指令长度：" + sendLen);
		if (sendLen == reset.length) {
			List<ReceivePackageInfo> resultList = receivePackages(false, 1);
			if (resultList == null || resultList.isEmpty()) {
				PrinterStatus.setErrorMessage("打印机无响应");
			} else {
				for (ReceivePackageInfo responseInfo : resultList) {
					if (responseInfo.packageType != 25) {
						DebugLog.debug("resetPackage", "包类型不对");
						continue;
					}
					if (checkPrinterStatus(responseInfo)) {
						return false;
					}
					if (responseInfo.result == 17) {
						DebugLog.info("TJmCmdBase-reset", "接收到应答重置序号成功");
						seqNo = 0;
						result = true;
					}
				}
			}
		} else {
			PrinterStatus.setErrorMessage("发送错误");
		}
		if (!result) {
			PrinterStatus.setErrorCode(1031);
		}
		DebugLog.info("TJmCmdBase-openTrans", "重置操作完成结果：" + result);
		return result;
	}

	/** 发送打印开始指令 */
	private synchronized boolean sendStartCommand() {
		// The start command travels as one acknowledged packet; success means sendPackets counted
		// all 8 bytes.
		List<byte[]> list = new ArrayList<byte[]>();
		list.add(startCommandBytes());
		return sendPackets(list, 0) == startCommandBytes().length;
	}

	/** 发送打印结束指令 */
	private synchronized boolean sendEndCommand() {
		// On failure savePending records this one-element list, so pendingPackets no longer refers
		// to the job's data.
		List<byte[]> list = new ArrayList<byte[]>();
		list.add(endCommandBytes());
		return sendPackets(list, 0) == endCommandBytes().length;
	}

	/** 打印开始指令 */
	private byte[] startCommandBytes() {
		// Eight fixed bytes; the end command differs only at index 4, 0x06 here and 0x07 there.
		byte[] cmdData = new byte[8];
		cmdData[0] = 0x1b;
		cmdData[1] = 0x1d;
		cmdData[2] = 0x1e;
		cmdData[3] = 0x05;
		cmdData[4] = 0x06;
		cmdData[5] = 0x1b;
		cmdData[6] = 0x1d;
		cmdData[7] = 0x1f;
		return cmdData;
	}

	/** 打印结束指令 */
	private byte[] endCommandBytes() {
		byte[] cmdData = new byte[8];
		cmdData[0] = 0x1b;
		cmdData[1] = 0x1d;
		cmdData[2] = 0x1e;
		cmdData[3] = 0x05;
		cmdData[4] = 0x07;
		cmdData[5] = 0x1b;
		cmdData[6] = 0x1d;
		cmdData[7] = 0x1f;
		return cmdData;
	}

	/**
	 * Cycles data sequence numbers through 1 to 0xFD: 0xFC becomes 0xFD, 0xFD wraps to 1, and 0
	 * steps to 1. 0xFE and 0xFF are never produced here.
	 */
	private void advanceSeqNo() {
		if (seqNo < 0xfd) {
			seqNo++;
		} else {
			seqNo = 0x01;
		}
	}

	/**
	 * Raw write with no framing or acknowledgement; returns the transport's count, or 0 without a
	 * transport.
	 */
	public synchronized int write(byte[] cmdData) {
		if (transport != null) {
			return transport.write(cmdData);
		}
		return 0;
	}

	/** 分包发送数据 */
	public synchronized int sendData(byte[] fullData, int pkgLen, int delay) {
		// Without anti-loss the data goes out in one raw write and is refused above 10240 bytes
		// with code 3. With it, pkgLen 0 sends the whole array as one packet, otherwise
		// ByteUtil.split divides it by pkgLen; allSent becomes true only when the returned count
		// equals fullData.length.
		if (!antiLossEnabled) {
			if (fullData.length > 10 * 1024) {
				PrinterStatus.setErrorMessage("数据太大，在10K以内");
				PrinterStatus.setErrorCode(3);
				return -1;
			}
			return write(fullData);
		}
		this.sendDelay = delay;
		List<byte[]> packets;
		if (pkgLen == 0) {
			packets = new ArrayList<byte[]>();
			packets.add(fullData);
		} else {
			packets = ByteUtil.split(fullData, pkgLen);
		}
		allSent = false;
		batchSending = true;
		int count = sendPackets(packets, 0);
		if (count == fullData.length) {
			allSent = true;
		}
		return count;
	}

	/**
	 * Only replaces the reference; the previous transport is not disconnected and anti-loss state
	 * is kept.
	 */
	public void setTransport(PrinterTransport trans) {
		transport = trans;
	}

	public boolean disconnect() {
		return (transport != null) ? transport.disconnect() : false;
	}

	/**
	 * With antiLoss true, a successful connection is switched to bidirectional mode. With false,
	 * anti-loss mode is turned off even if it was on.
	 */
	public boolean connect(boolean antiLoss) {
		// antiLossEnabled is set inside switchBidirectional; when antiLoss is true and the open
		// fails, it keeps its previous value. A failed switch sets code 1793.
		boolean result = openTransport();
		if (antiLoss) {
			if (result) {
				result = switchBidirectional();
				if (!result) {
					PrinterStatus.setErrorCode(1793);
				}
				DebugLog.info("TJmCmdBase-openTrans", "切换结果：" + result);
			}
		} else {
			antiLossEnabled = false;
		}
		DebugLog.info("TJmCmdBase-openTrans", "打开连接结果（socket和切换操作都完成）：" + result);
		return result;
	}

	/**
	 * Only a UsbTransport can answer; every other transport gives null. timeout is in milliseconds.
	 */
	public byte[] queryUsbStatus(int timeout) {
		byte[] data = null;
		if (transport instanceof UsbTransport) {
			data = ((UsbTransport) transport).queryStatus(timeout);
		}
		return data;
	}

	public byte[] renderBitmap(Bitmap bitmap) {
		return null;
	}

	/**
	 * Tries up to 11 reads with a 500 ms sleep after each empty one, about 5.5 s in all, and
	 * returns the first positive length. An interrupted sleep does not advance the counter.
	 * Without success it returns the last read result, 0 or below, and without a transport 0.
	 */
	public int receiveData(byte[] buffer) {
		int receiveLen = 0;
		if (transport != null) {
			int i = 0;
			while (i <= 10) {
				receiveLen = transport.read(buffer, true);
				if (receiveLen > 0) {
					return receiveLen;
				}
				try {
					Thread.sleep(500);
					i++;
				} catch (InterruptedException e) {
					ThrowableExtension.printStackTrace(e);
				}
			}
		}
		return receiveLen;
	}

	public boolean isConnected() {
		if (transport != null) {
			return transport.isConnected();
		}
		return false;
	}

	/** 指定类型连接后，要切换成双向，表示这里有防丢单功能 */
	public boolean switchBidirectional() {
		// Sends a type-0x15 frame with body 0x01 under a random sequence number from 0 to 253,
		// keeping the data number in savedSeqNo. A type-25 reply with result 17 means success;
		// result 22 recurses with a new random number. No reply or a failed write disconnects the
		// transport. The data number is restored at the end, and antiLossEnabled takes the result,
		// so a failed switch turns it off.
		boolean result = false;
		Random random = new Random();
		savedSeqNo = seqNo;
		seqNo = random.nextInt(254); // 切换操作用随机包序号
		byte[] rtPackage = new byte[5 + 5];
		rtPackage[0] = 0x1A;
		rtPackage[1] = 0x15;
		rtPackage[2] = (byte) seqNo;
		// 包长度
		rtPackage[3] = 5;
		rtPackage[4] = 0;

		rtPackage[5] = 0x01;

		CRC32 cRC32 = new CRC32();
		try {
			cRC32.update(rtPackage, 0, rtPackage.length - 4);
		} catch (Exception ex) {
			ThrowableExtension.printStackTrace(ex);
		}
		long CRC32Value = cRC32.getValue();

		rtPackage[6] = (byte) (CRC32Value & 0xFF);
		rtPackage[7] = (byte) ((CRC32Value >> 8) & 0xFF);
		rtPackage[8] = (byte) ((CRC32Value >> 16) & 0xFF);
		rtPackage[9] = (byte) ((CRC32Value >> 24) & 0xFF);

		if (transport.write(rtPackage) == rtPackage.length) {
			List<ReceivePackageInfo> resultList = receivePackages(false, 1);
			if (resultList != null && !resultList.isEmpty()) {
				for (ReceivePackageInfo info : resultList) {
					if (info.packageType != 25
							|| (info.result != 17 && info.result != 22)) {
						continue;
					}
					if (info.result == 22) {
						// Restoring first matters: the recursive call copies seqNo into
						// savedSeqNo, which would otherwise save the random number.
						seqNo = savedSeqNo;
						result = switchBidirectional();
					} else {
						DebugLog.info("TJmCmdBase-openTrans", "切换双向成功");
						result = true;
					}
				}
			} else {
				PrinterStatus.setErrorMessage("打印机无响应");
				transport.disconnect();
			}
		} else {
			PrinterStatus.setErrorMessage("发送错误");
			transport.disconnect();
		}
		seqNo = savedSeqNo; // 将包序号恢复
		antiLossEnabled = result;
		return result;
	}

	/** 清除打印机缓存 */
	public boolean clearCache() {
		// Sends a 19-byte type-0x14 frame (length 14, ten body bytes plus CRC) under a random
		// sequence number and returns true only when a type-32 reply arrives. Type-25 replies with
		// result 22 retry at once; results 18 to 21 retry while retryCount is below 3, restoring
		// the data number before each recursive call; result 17 with a printer fault returns
		// false. Without a type-32 reply code 1794 is set.
		if (!antiLossEnabled) {
			PrinterStatus.setErrorMessage("未开启防丢单功能，无法使用");
			PrinterStatus.setErrorCode(65534);
			return false;
		}
		cacheCleared = false;
		Random random = new Random();
		savedSeqNo = seqNo;
		seqNo = random.nextInt(254); // 使用随机包序号
		byte[] rtPackage = new byte[5 + 14];
		rtPackage[0] = 0x1A;
		rtPackage[1] = 0x14;
		rtPackage[2] = (byte) seqNo;
		// 包长度
		rtPackage[3] = 14;
		rtPackage[4] = 0;

		byte[] contentByte = new byte[] { 0x10, 0x14, 0x08, 0x01, 0x03, 0x14,
				0x01, 0x06, 0x02, 0x08 };
		for (int i = 0; i < contentByte.length; i++) {
			rtPackage[5 + i] = contentByte[i];
		}

		CRC32 cRC32 = new CRC32();
		try {
			cRC32.update(rtPackage, 0, rtPackage.length - 4);
		} catch (Exception ex) {
			ThrowableExtension.printStackTrace(ex);
		}
		long CRC32Value = cRC32.getValue();

		// The CRC follows the ten body bytes at indices 15 to 18.
		rtPackage[15] = (byte) (CRC32Value & 0xFF);
		rtPackage[16] = (byte) ((CRC32Value >> 8) & 0xFF);
		rtPackage[17] = (byte) ((CRC32Value >> 16) & 0xFF);
		rtPackage[18] = (byte) ((CRC32Value >> 24) & 0xFF);

		boolean error = true;

		if (transport.write(rtPackage) == rtPackage.length) {
			List<ReceivePackageInfo> resultList = receivePackages(false, 1);
			if (resultList == null || resultList.isEmpty()) {
				PrinterStatus.setErrorMessage("打印机无响应");
			} else {
				for (ReceivePackageInfo info : resultList) {
					if (info.packageType == 32) {
						DebugLog.debug("缓存", "清除缓存成功");
						cacheCleared = true;
						error = false;
						continue;
					}
					if (info.packageType != 25) {
						continue;
					}
					if (info.result == 22) {
						seqNo = savedSeqNo;
						return clearCache();
					}
					if (info.result == 18) {
						if (retryCount < 3) {
							retryCount++;
							DebugLog.debug("TjmCmdBase-sendData", "----------再次发送传输错误的数据包："
									+ retryCount + "次");
							seqNo = savedSeqNo;
							return clearCache();
						} else {
							DebugLog.debug("TjmCmdBase-sendData", "-------------- 3次失败,包序号："
									+ seqNo);
							PrinterStatus.setErrorMessage("数据包错误");
							break;
						}
					} else if (info.result == 19) {
						if (retryCount < 3) {
							retryCount++;
							DebugLog.debug("TjmCmdBase-sendData", "----------再次发送传输错误的数据包："
									+ retryCount + "次");
							seqNo = savedSeqNo;
							return clearCache();
						} else {
							DebugLog.debug("TjmCmdBase-sendData", "-------------- 3次失败,包序号："
									+ seqNo);
							PrinterStatus.setErrorMessage("数据校验错误");
							break;
						}
					} else if (info.result == 20) {
						if (retryCount < 3) {
							retryCount++;
							DebugLog.debug("TjmCmdBase-sendData", "----------再次发送传输错误的数据包："
									+ retryCount + "次");
							seqNo = savedSeqNo;
							return clearCache();
						} else {
							DebugLog.debug("TjmCmdBase-sendData", "-------------- 3次失败,包序号："
									+ seqNo);
							PrinterStatus.setErrorMessage("接收缓冲区满");
							break;
						}
					} else if (info.result == 21) {
						if (retryCount < 3) {
							retryCount++;
							DebugLog.debug("TjmCmdBase-sendData", "----------再次发送传输错误的数据包："
									+ retryCount + "次");
							seqNo = savedSeqNo;
							return clearCache();
						} else {
							DebugLog.debug("TjmCmdBase-sendData", "-------------- 3次失败,包序号："
									+ seqNo);
							PrinterStatus.setErrorMessage("数据接收超时");
							break;
						}
					} else if (info.result == 17) {
						if (checkPrinterStatus(info)) {
							return false;
						}
					}
				}
			}
		} else {
			PrinterStatus.setErrorMessage("发送错误");
		}
		if (error) {
			PrinterStatus.setErrorCode(1794);
		}
		seqNo = savedSeqNo; // 将包序号恢复
		return cacheCleared;
	}

	/** 准备发送，执行初始化操作 */
	public synchronized boolean prepareSend() {
		// Order matters: status comes first, so a blocked printer is refused before anything is
		// sent; clearCache gives back the data number it borrowed; resetPackageSeq then sets it to
		// 0, and the start command is the first packet sent under it. Each flag is set as its step
		// succeeds, so resumeSend can continue after the last step that passed.
		if (!antiLossEnabled) {
			PrinterStatus.setErrorMessage("未开启防丢单功能，无法使用");
			PrinterStatus.setErrorCode(65534);
			return false;
		}
		preSendDone = false;
		prepared = false;
		resetDone = false;
		cacheCleared = false;
		startSent = false;
		byte[] status = queryStatus();
		if (status == null) {
			return false;
		}
		// Only the first status byte is parsed; cover open, paper out, knife error and unfinished
		// task each refuse with their own code, checked in that order.
		StatusBits sb = PackageCodec.parseStatus(status[0]);
		if (sb.coverOpen) {
			PrinterStatus.setErrorMessage("上盖打开");
			PrinterStatus.setErrorCode(24579);
			return false;
		}
		if (sb.paperOut) {
			PrinterStatus.setErrorMessage("纸尽");
			PrinterStatus.setErrorCode(24580);
			return false;
		}
		if (sb.knifeError) {
			PrinterStatus.setErrorMessage("切刀故障");
			PrinterStatus.setErrorCode(24581);
			return false;
		}
		if (sb.unfinishedTask) {
			PrinterStatus.setErrorMessage("有未完成的打印任务");
			PrinterStatus.setErrorCode(1797);
			return false;
		}
		prepared = true;
		cacheCleared = clearCache();
		if (!cacheCleared) {
			DebugLog.debug("preSendData", "清除不成功");
			return false;
		}
		resetDone = resetPackageSeq();
		if (!resetDone) {
			DebugLog.debug("preSendData", "重置不成功");
			return false;
		}
		startSent = sendStartCommand();
		if (!startSent) {
			DebugLog.debug("preSendData", "发送开始指令不成功");
			return false;
		}
		preSendDone = true;
		return preSendDone;
	}

	/** 发送打印结束指令，等待打印完成 */
	public synchronized boolean waitForPrintDone() {
		// Sends the end command as an acknowledged packet, then polls status once a second up to
		// 61 times. While a task is unfinished, paper out, cover open, knife error or overheat end
		// with false, otherwise polling goes on. When no task remains, prepared and finished are
		// set and printError decides the result. If polling runs out, true is returned with
		// finished still false.
		if (!antiLossEnabled) {
			PrinterStatus.setErrorMessage("未开启防丢单功能，无法使用");
			PrinterStatus.setErrorCode(65534);
			return false;
		}
		finished = false;
		endSent = false;
		prepared = false;
		if (!isConnected()) {
			if (!openTransport()) {
				PrinterStatus.setErrorMessage("打印机连接失败");
				return false;
			}
		}
		endSent = sendEndCommand();
		if (!endSent) {
			// savedSeqNo keeps the number the end command used so resumeSend can resend with it:
			// when lastSendFailed, sendPackets had already advanced seqNo, hence minus one.
			// Example: sent as 7, advanced to 8, saved as 7.
			if (lastSendFailed) {
				savedSeqNo = seqNo - 1;
			} else {
				savedSeqNo = seqNo;
			}
			return false;
		}
		for (int i = 0; i <= 60; i++) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				ThrowableExtension.printStackTrace(e);
			}
			byte[] status = queryStatus();
			if (status == null) {
				prepared = false;
				finished = false;
				return false;
			}
			StatusBits sb = PackageCodec.parseStatus(status[0]);// 检查打印状态
			if (sb.unfinishedTask) {
				if (sb.paperOut) {
					PrinterStatus.setErrorMessage("纸尽");
					PrinterStatus.setErrorCode(24580);
					return false;
				}
				if (sb.coverOpen) {
					PrinterStatus.setErrorMessage("上盖打开");
					PrinterStatus.setErrorCode(24579);
					return false;
				}
				if (sb.knifeError) {
					PrinterStatus.setErrorMessage("切刀故障");
					PrinterStatus.setErrorCode(24581);
					return false;
				}
				if (sb.overheat) {
					PrinterStatus.setErrorMessage("打印机过热");
					PrinterStatus.setErrorCode(24582);
					return false;
				}
				continue;
			}
			prepared = true;
			finished = true;
			if (sb.printError) {
				PrinterStatus.setErrorMessage("打印途中出现错误");
				PrinterStatus.setErrorCode(2049);
				return false;
			}
			return true;
		}
		DebugLog.debug("finishSendData", "正在打印");
		return true;
	}

	/**
	 * Only drops references; the transport is not disconnected here.
	 */
	@Override
	protected void finalize() throws Throwable {
		transport = null;
		buffer = null;
		super.finalize();
	}

	/**
	 * 恢复发包。按尚未完成的步骤继续准备、发送剩余数据或等待打印完成。
	 * */
	public synchronized boolean resumeSend() {
		// Each call performs just one unfinished phase and returns its result: preparation while
		// preSendDone is false, then the remaining data while allSent is false, then the end
		// command and print wait while finished is false. Finishing an interrupted job may
		// therefore take up to three calls, and with every flag set the call returns true at once.
		if (!antiLossEnabled) {
			PrinterStatus.setErrorMessage("未开启防丢单功能，无法使用");
			PrinterStatus.setErrorCode(65534);
			return false;
		}
		// A Wi-Fi transport is always dropped and reopened after 500 ms; a Bluetooth one is
		// reopened only when not connected; any other transport is used as it is.
		if (transport instanceof WifiTransport) {
			transport.disconnect();
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				ThrowableExtension.printStackTrace(e);
			}
			if (!openTransport()) {
				PrinterStatus.setErrorMessage("打印机连接失败");
				return false;
			}
		} else if (transport instanceof BluetoothTransport) {
			if (!isConnected()) {
				if (!openTransport()) {
					PrinterStatus.setErrorMessage("打印机连接失败");
					return false;
				}
			}
		}
		if (!preSendDone) {
			if (!prepared) {
				// Code 1797 is left by a status check that found an unfinished task: the old job
				// is closed first by clearing the cache and sending the end command, and status is
				// queried again after 1 s.
				if (PrinterStatus.getErrorCode() == 1797) {
					if (!cacheCleared) {
						cacheCleared = clearCache();
						if (!cacheCleared) {
							return false;
						}
					}
					endSent = sendEndCommand();
					if (!endSent) {
						return false;
					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						ThrowableExtension.printStackTrace(e);
					}
				}
				// The same blocking checks as prepareSend; a failed query sets code 28737.
				byte[] status = queryStatus();
				if (status == null) {
					PrinterStatus.setErrorCode(28737);
					prepared = false;
					return false;
				}
				StatusBits sb = PackageCodec.parseStatus(status[0]);
				if (sb.coverOpen) {
					PrinterStatus.setErrorMessage("上盖打开");
					PrinterStatus.setErrorCode(24579);
					prepared = false;
					return false;
				}
				if (sb.paperOut) {
					PrinterStatus.setErrorMessage("纸尽");
					PrinterStatus.setErrorCode(24580);
					prepared = false;
					return false;
				}
				if (sb.knifeError) {
					PrinterStatus.setErrorMessage("切刀故障");
					PrinterStatus.setErrorCode(24581);
					return false;
				}
				if (sb.unfinishedTask) {
					PrinterStatus.setErrorMessage("有未完成的打印任务");
					PrinterStatus.setErrorCode(1797);
					prepared = false;
					return false;
				}
				prepared = true;
			}
			// Only steps whose flags are still false are repeated, with codes 1795 and 16497 for a
			// failed cache clear and reset.
			if (!cacheCleared) {
				cacheCleared = clearCache();
				if (!cacheCleared) {
					PrinterStatus.setErrorCode(1795);
					return false;
				}
			}
			if (!resetDone) {
				resetDone = resetPackageSeq();
				if (!resetDone) {
					PrinterStatus.setErrorCode(16497);
					return false;
				}
			}
			if (!startSent) {
				startSent = sendStartCommand();
				if (!startSent) {
					return false;
				}
			}
			preSendDone = true;
			return preSendDone;
		}
		if (!allSent) {
			// pendingPackets is set only when some sendPackets call stopped early; with no list
			// and allSent false there is nothing to resume, so false is returned.
			if (pendingPackets != null) {
				// sendPackets moves pendingIndex, so the bytes due are counted from where it started.
				int startIndex = pendingIndex;
				int sendLen = sendPackets(pendingPackets, startIndex);
				int count = 0;
				// The expected total is the payload from the resume index to the end, and allSent
				// needs all of it confirmed. Example: packets of 1024, 1024 and 500 resumed at
				// index 1 expect 1524.
				for (int i = startIndex; i < pendingPackets.size(); i++) {
					count += pendingPackets.get(i).length;
				}
				if (sendLen == count) {
					allSent = true;
				}
				return allSent;
			}
			allSent = false;
			return allSent;
		}
		if (!finished) {
			if (!endSent) {
				// The end command reuses the number saved when it last failed, with the same
				// correction on a new failure as in waitForPrintDone.
				seqNo = savedSeqNo;
				endSent = sendEndCommand();
				if (!endSent) {
					if (lastSendFailed) {
						savedSeqNo = seqNo - 1;
					} else {
						savedSeqNo = seqNo;
					}
					return false;
				}
			}
			// Polling happens only while prepared is false, as after waitForPrintDone cleared it;
			// with prepared still true the method returns true right after the end command.
			if (!prepared) {
				for (int i = 0; i <= 60; i++) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						ThrowableExtension.printStackTrace(e);
					}
					byte[] status = queryStatus();
					if (status == null) {
						prepared = false;
						finished = false;
						return false;
					}
					StatusBits sb = PackageCodec.parseStatus(status[0]);// 检查打印状态
					if (sb.unfinishedTask) {
						if (sb.paperOut) {
							PrinterStatus.setErrorMessage("纸尽");
							PrinterStatus.setErrorCode(24580);
							return false;
						}
						if (sb.coverOpen) {
							PrinterStatus.setErrorMessage("上盖打开");
							PrinterStatus.setErrorCode(24579);
							return false;
						}
						if (sb.knifeError) {
							PrinterStatus.setErrorMessage("切刀故障");
							PrinterStatus.setErrorCode(24581);
							return false;
						}
						if (sb.overheat) {
							PrinterStatus.setErrorMessage("打印机过热");
							PrinterStatus.setErrorCode(24582);
							return false;
						}
						continue;
					}
					prepared = true;
					finished = true;
					if (sb.printError) {
						PrinterStatus.setErrorMessage("打印途中出现错误");
						PrinterStatus.setErrorCode(2049);
						return false;
					}
					return true;
				}
				DebugLog.debug("finishSendData", "正在打印");
				return true;
			}
		}
		return true;
	}

	/**
	 * <p>
	 * 查询打印机的状态。
	 * </p>
	 * <p>
	 * <b>注:</b>1、仅在调用过{@link #connect(boolean) connect(true)}且返回true的情况下才可调用。<br>
	 * 2、耗时操作，根据实际情况调用。
	 * </p>
	 * 
	 * @return 返回打印机状态字节<br>
	 *         若返回null表示检查状态失败，具体检查 {@link PrinterStatus#getErrorCode()}
	 **/
	public byte[] queryStatus() {
		// Sends a 12-byte type-0x13 frame with body 0x10 0x04 0x10 and length 7 under a random
		// sequence number; the status bytes are the contentData of a type-32 reply. A type-25
		// reply with result 22 retries at once; results 18 to 21 retry recursively until
		// retryCount reaches 3. The data number is restored before each retry and at the end, and
		// code 1796 marks a null result.
		if (!antiLossEnabled) {
			PrinterStatus.setErrorMessage("未开启防丢单功能，无法使用");
			PrinterStatus.setErrorCode(65534);
			return null;
		}
		Random random = new Random();
		savedSeqNo = seqNo;
		seqNo = random.nextInt(254); // 使用随机包序号
		byte[] contentByte = new byte[] { 0x10, 0x04, 0x10 };
		byte[] rtPackage = new byte[9 + contentByte.length];
		rtPackage[0] = 0x1A;
		rtPackage[1] = 0x13;
		rtPackage[2] = (byte) seqNo;
		// 包长度
		rtPackage[3] = (byte) ((contentByte.length + 4) & 0xFF);
		rtPackage[4] = (byte) (((contentByte.length + 4) >> 8) & 0xFF);

		for (int i = 0; i < contentByte.length; i++) {
			rtPackage[5 + i] = contentByte[i];
		}

		CRC32 cRC32 = new CRC32();
		try {
			cRC32.update(rtPackage, 0, rtPackage.length - 4);
		} catch (Exception ex) {
			ThrowableExtension.printStackTrace(ex);
		}
		long CRC32Value = cRC32.getValue();

		rtPackage[contentByte.length + 5] = (byte) (CRC32Value & 0xFF);
		rtPackage[contentByte.length + 6] = (byte) ((CRC32Value >> 8) & 0xFF);
		rtPackage[contentByte.length + 7] = (byte) ((CRC32Value >> 16) & 0xFF);
		rtPackage[contentByte.length + 8] = (byte) ((CRC32Value >> 24) & 0xFF);
		byte[] status = null;

		if (transport.write(rtPackage) == rtPackage.length) {
			for (int j = 0; j < 1; j++) {
				List<ReceivePackageInfo> resultList = receivePackages(false, 1);
				if (resultList == null || resultList.isEmpty()) {
					PrinterStatus.setErrorMessage("打印机无响应");
				} else {
					for (ReceivePackageInfo info : resultList) {
						if (info.packageType == 32) {
							status = info.contentData;
							retryCount = 0;
							continue;
						} else if (info.packageType != 25) {
							continue;
						}
						if (info.result == 22) {
							seqNo = savedSeqNo;
							return queryStatus();
						}
						if (info.result == 18) {
							if (retryCount >= 3) {
								PrinterStatus.setErrorMessage("数据包错误");
								break;
							}
						} else if (info.result == 19) {
							if (retryCount >= 3) {
								PrinterStatus.setErrorMessage("数据校验错误");
								break;
							}
						} else if (info.result == 20) {
							if (retryCount >= 3) {
								PrinterStatus.setErrorMessage("接收缓冲区满");
								break;
							}
						} else if (info.result == 21) {
							if (retryCount >= 3) {
								PrinterStatus.setErrorMessage("数据接收超时");
								break;
							}
						} else {
							continue;
						}
						retryCount++;
						seqNo = savedSeqNo;
						return queryStatus();
					}
				}
			}
		} else {
			PrinterStatus.setErrorMessage("发送错误");
		}
		if (status == null) {
			PrinterStatus.setErrorCode(1796);
		}
		seqNo = savedSeqNo; // 将包序号恢复
		return status;
	}

	/**
	 * <p>
	 * 获取打印机版本号。
	 * </p>
	 * <p>
	 * <b>注:当返回值&lt;0时，可以看PrinterStatus.getErrorCode()获取详细错误</b>
	 * </p>
	 * 
	 * @return 打印机版本号
	 * */
	public int queryVersion() {
		// Sends an unframed 13-byte command carrying 4 random bytes and reads a raw reply after
		// 800 ms. The reply holds the version at byte 0, a length byte at 1 that must be at least
		// 4, and at bytes 2 to 5 the little-endian CRC32 of the random bytes, which must equal
		// originCRC; bytes from index 9 go to text. Errors return -1: 1281 for no write or under 2
		// bytes read, 1029 for a short length byte, 1282 for under 6 bytes or a CRC mismatch.
		byte[] receiveByte = new byte[128];
		Random random = new Random();
		byte[] byteArray = new byte[4];
		for (int i = 0; i <= 3; i++) {
			// The product with the current time in milliseconds is a non-negative long, so modulo
			// 256 gives 0 to 255 before the cast.
			byteArray[i] = (byte) ((Math.abs(random.nextInt(255))
					* System.currentTimeMillis() % 256));
		}
		byte[] commandByte = new byte[9 + byteArray.length];
		commandByte[0] = 0x1b;
		commandByte[1] = 0x1d;
		commandByte[2] = 0x1e;
		commandByte[3] = 0x04;
		commandByte[4] = 0x0f;
		commandByte[5] = 0x04;
		for (int i = 0; i < byteArray.length; i++) {
			commandByte[6 + i] = byteArray[i];
		}
		commandByte[6 + byteArray.length] = 0x1b;
		commandByte[7 + byteArray.length] = 0x1d;
		commandByte[8 + byteArray.length] = 0x1f;
		CRC32 crc = new CRC32();
		try {
			crc.update(byteArray);
		} catch (Exception ex) {
			ThrowableExtension.printStackTrace(ex);
		}
		long originCRC = crc.getValue();

		int len = write(commandByte);
		try {
			Thread.sleep(800);
		} catch (InterruptedException e) {
			ThrowableExtension.printStackTrace(e);
		}
		if (len > 1) {
			int receiveLen = receiveData(receiveByte);
			if (receiveLen < 2) {
				PrinterStatus.setErrorCode(1281);
				return -1;
			}
			// Bytes are signed, so a version byte of 0x80 or more comes back negative.
			int version = receiveByte[0];
			int textLen = receiveByte[1];
			if (textLen < 4) {
				PrinterStatus.setErrorCode(1029);
				return -1;
			}
			if (receiveLen < 6) {
				PrinterStatus.setErrorCode(1282);
				return -1;
			}
			long resultCode = ((long) (receiveByte[2] & 0xff))
					+ ((long) (receiveByte[3] & 0xff) << 8)
					+ ((long) (receiveByte[4] & 0xff) << 16)
					+ ((long) (receiveByte[5] & 0xff) << 24);
			if (resultCode != originCRC) {
				PrinterStatus.setErrorCode(1282);
				return -1;
			}
			if (receiveLen > 9) {
				byte[] textByte = new byte[receiveLen - 9];
				for (int i = 0; i < textByte.length; i++) {
					textByte[i] = receiveByte[i + 9];
				}
				text = new String(textByte);
			}
			return version;
		} else {
			PrinterStatus.setErrorCode(1281);
			return -1;
		}
	}

	/**
	 * Holds the bytes from index 9 on of the last version or status-code reply, decoded with the
	 * platform default charset; it keeps its old value when a reply has 9 bytes or fewer.
	 */
	private String text;

	/**
	 * <p>
	 * 实时返回打印机的状态码。
	 * </p>
	 * <p>
	 * <b>注:返回值&lt;0时，可以看PrinterStatus.getErrorCode()获取详细错误</b>
	 * </p>
	 * 
	 * @return 返回打印机状态码
	 */
	public int queryStatusCode() {
		// Sends a 13-byte type-0x16 frame carrying 4 random bytes under a random sequence number
		// and expects a type-32 reply with result 17 whose content repeats the CRC32 of those
		// bytes. Byte 0 of the content is returned as the status, sign-extended; failures return
		// -1 with code 1029, 1282 or 1281. After an accepted reply the data number is restored and
		// then advanced by one, e.g. 5 becomes 6.
		Random random = new Random();
		byte[] byteArray = new byte[4];
		for (int i = 0; i <= 3; i++) {
			byteArray[i] = (byte) ((Math.abs(random.nextInt(255))
					* System.currentTimeMillis() % 256));
		}
		savedSeqNo = seqNo;
		seqNo = random.nextInt(254); // 使用随机包序号
		byte[] rtPackage = new byte[5 + 8];
		rtPackage[0] = 0x1A;
		rtPackage[1] = 0x16;
		rtPackage[2] = (byte) seqNo;
		// 包长度
		rtPackage[3] = 8;
		rtPackage[4] = 0;
		for (int i = 0; i < byteArray.length; i++) {
			rtPackage[5 + i] = byteArray[i];
		}

		CRC32 cRC32 = new CRC32();
		try {
			cRC32.update(rtPackage, 0, rtPackage.length - 4);
		} catch (Exception ex) {
			ThrowableExtension.printStackTrace(ex);
		}
		long CRC32Value = cRC32.getValue();

		// 仅对随机数部分计算的校验值，用于核对应答
		CRC32 crc = new CRC32();
		try {
			crc.update(rtPackage, 5, byteArray.length);
		} catch (Exception ex) {
			ThrowableExtension.printStackTrace(ex);
		}
		long originCRC = crc.getValue();

		rtPackage[rtPackage.length - 4] = (byte) (CRC32Value & 0xFF);
		rtPackage[rtPackage.length - 3] = (byte) ((CRC32Value >> 8) & 0xFF);
		rtPackage[rtPackage.length - 2] = (byte) ((CRC32Value >> 16) & 0xFF);
		rtPackage[rtPackage.length - 1] = (byte) ((CRC32Value >> 24) & 0xFF);

		int status = -1;
		if (transport == null) {
			return status;
		}

		if (transport.write(rtPackage) == rtPackage.length) {
			boolean received = false;
			ReceivePackageInfo successInfo = null;
			for (int j = 0; j < 1; j++) {
				List<ReceivePackageInfo> resultList = receivePackages(false, 1);
				for (ReceivePackageInfo info : resultList) {
					if (info.packageType == 32) {
						// Result 22 restores the data number and recurses with a new random one;
						// only a result of 17 is kept as successInfo.
						if (info.result == 22) {
							seqNo = savedSeqNo;
							return queryStatusCode();
						} else if (info.result == 17) {
							successInfo = info;
							received = true;
							continue;
						}
						received = false;
					}
				}
				if (received) {
					break;
				}
			}
			seqNo = savedSeqNo; // 将包序号恢复
			if (received) {
				advanceSeqNo();
			}
			if (successInfo != null) {
				if (successInfo.result != 17) {
					PrinterStatus.setErrorCode(1029);
					return status;
				}
				byte[] content = successInfo.contentData;
				if (content == null) {
					PrinterStatus.setErrorCode(1029);
					return status;
				}
				int length = content.length;
				if (length < 6) {
					PrinterStatus.setErrorCode(1282);
					return status;
				}
				// Byte 1 must be at least 4 and bytes 2 to 5, read little-endian, must equal
				// originCRC, the same layout queryVersion checks.
				if (content[1] < 4) {
					PrinterStatus.setErrorCode(1282);
					return status;
				}
				long resultCode = ((long) (content[2] & 0xff))
						+ ((long) (content[3] & 0xff) << 8)
						+ ((long) (content[4] & 0xff) << 16)
						+ ((long) (content[5] & 0xff) << 24);
				if (resultCode != originCRC) {
					PrinterStatus.setErrorCode(1282);
					return status;
				}
				if (length > 9) {
					byte[] textByte = new byte[length - 9];
					for (int i = 0; i < textByte.length; i++) {
						textByte[i] = content[i + 9];
					}
					text = new String(textByte);
				}
				status = successInfo.contentData[0];
			} else {
				PrinterStatus.setErrorCode(1281);
			}
			return status;
		}
		PrinterStatus.setErrorCode(1029);
		return status;
	}

}
