/*
 * Immutable name and address pair for a chosen printer, with a summary string for display and a
 * live Bluetooth connection check.
 */
package com.dalvotix.commonsdk.prefs;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

/**
 * A printer by name and address (a Bluetooth MAC address, or the ip of a Wi-Fi printer).
 */
public class PrinterDevice {

    private final String name;
    private final String address;

    public PrinterDevice(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Whether the system has a link to the Bluetooth device at this address now. The platform
     * answers this only through BluetoothDevice's hidden isConnected(), so it is asked by
     * reflection; an address that is not a Bluetooth one, or no answer, counts as not connected.
     */
    public boolean isConnected() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // With no Bluetooth hardware getDefaultAdapter returns null; checkBluetoothAddress rejects
        // a Wi-Fi printer's ip and lower-case MACs, because it accepts only upper-case
        // XX:XX:XX:XX:XX:XX.
        if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            return false;
        }
        try {
            BluetoothDevice device = adapter.getRemoteDevice(address);
            // getRemoteDevice only builds a handle and does not connect; a missing method, a
            // refused call or a null result all end in the catch below.
            return (Boolean) BluetoothDevice.class.getMethod("isConnected").invoke(device);
        } catch (Exception e) {
            return false;
        }
    }

    public String getSummary() {
        // Example: name "P1" and address "00:11:22:33:44:55" give "P1 (00:11:22:33:44:55)"; a null
        // part prints as "null".
        return name + " (" + address + ")";
    }
}
