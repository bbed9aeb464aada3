/*
 * Common contract for the Bluetooth, USB and Wi-Fi printer links: connect, exchange raw bytes,
 * check the link, disconnect.
 */
package com.dorvinix.printerlib.usb;

public abstract class PrinterTransport {

    public int status = 0;

    public abstract int write(byte[] b);

    public abstract int read(byte[] b, boolean nonBlocking);

    abstract public boolean connect();

    abstract public boolean disconnect();

    abstract public boolean isConnected();

}
