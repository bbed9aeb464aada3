package transport;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * A Bluetooth printer reached over SPP (RFCOMM serial), and the state of the default adapter.
 */
public class BluetoothManager implements Transport {

    /** Standard Serial Port Profile UUID. */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private BluetoothSocket socket;
    private OutputStream out;

    public static BluetoothManager create(Context context) {
        return new BluetoothManager();
    }

    /** The adapter state (BluetoothAdapter.STATE_*); STATE_OFF without an adapter. */
    public int getState() {
        return adapter == null ? BluetoothAdapter.STATE_OFF : adapter.getState();
    }

    /** Blocking; returns 1000 when connected, 1002 for a bad address, 1001 when the connect fails. */
    @Override
    public synchronized int connect(String address) {
        disconnect();
        if (adapter == null || address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            return 1002;
        }
        try {
            socket = adapter.getRemoteDevice(address).createRfcommSocketToServiceRecord(SPP_UUID);
            socket.connect();
            out = socket.getOutputStream();
            return 1000;
        } catch (IOException | SecurityException e) {
            ThrowableExtension.printStackTrace(e);
            disconnect();
            return 1001;
        }
    }

    @Override
    public synchronized int write(byte[] data, int offset, int length, int timeout) {
        if (out == null) {
            return -1;
        }
        try {
            out.write(data, offset, length);
            out.flush();
            return length;
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
            return -1;
        }
    }

    @Override
    public synchronized void disconnect() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        socket = null;
        out = null;
    }
}
