/*
 * Wraps the platform's default Bluetooth adapter in one shared object, so callers never deal with
 * a missing adapter. Every method first checks the adapter field and, when it is null, falls back
 * to an off state or an empty answer.
 */
package bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.util.Collections;
import java.util.Set;

/**
 * The default Bluetooth adapter as the printer settings screen uses it: state, bonded devices and
 * discovery. Without an adapter it reports STATE_OFF and no devices, and discovery does nothing.
 */
public class BluetoothManager {

    private static BluetoothManager instance;

    /**
     * Read once when the object is made. getDefaultAdapter gives null on hardware without
     * Bluetooth, and every method checks for that.
     */
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

    /**
     * Creates the single instance on first call. The method is synchronized, so concurrent first
     * calls still share one object.
     */
    public static synchronized BluetoothManager getInstance(Context context) {
        if (instance == null) {
            instance = new BluetoothManager();
        }
        return instance;
    }

    public int getState() {
        return adapter == null ? BluetoothAdapter.STATE_OFF : adapter.getState();
    }

    public Set<BluetoothDevice> getBondedDevices() {
        // A null from either a missing adapter or the adapter itself becomes an empty set, so
        // callers can iterate without a null check.
        Set<BluetoothDevice> devices = adapter == null ? null : adapter.getBondedDevices();
        return devices == null ? Collections.<BluetoothDevice>emptySet() : devices;
    }

    /** Found devices arrive as BluetoothDevice.ACTION_FOUND broadcasts. */
    public boolean startDiscovery() {
        return adapter != null && adapter.startDiscovery();
    }

    public boolean isDiscovering() {
        return adapter != null && adapter.isDiscovering();
    }

    public boolean cancelDiscovery() {
        return adapter != null && adapter.cancelDiscovery();
    }
}
