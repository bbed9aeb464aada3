package transport;

/**
 * A connection to a printer that commands are written through.
 */
public interface Transport {

    /** Opens the connection to address; returns 1000 on success, another code on failure. */
    int connect(String address);

    /** Writes data[offset, offset + length); returns the bytes written, or a value &lt;= 0 on failure. */
    int write(byte[] data, int offset, int length, int timeout);

    /** Closes the connection; safe to call when not connected. */
    void disconnect();
}
