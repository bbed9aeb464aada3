package devices;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.zip.CRC32;

/**
 * Stand-in for a network receipt printer, listening on 127.0.0.1 only: TCP 9100 takes raw jobs and
 * answers the framed ("anti-loss") requests of com.dorvinix.printerlib.command.PrinterCommand in the
 * reply format of PackageCodec; UDP 9100 answers discovery probes with the printer's name. It keeps
 * every job byte it received (raw bytes and the payloads of data frames).
 */
public class NetworkPrinter implements Closeable {

    /** Status bits the printer reports (PackageCodec's layout). */
    public static final int COVER_OPEN = 0x04, PAPER_OUT = 0x08, PRINT_ERROR = 0x80;

    private final String name;
    private final ServerSocket server = new ServerSocket();
    private final DatagramSocket udp = new DatagramSocket(new InetSocketAddress("127.0.0.1", 9100));
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private volatile int status;
    private volatile int probes;

    public NetworkPrinter(String name) throws IOException {
        this.name = name;
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress("127.0.0.1", 9100));
        start(this::acceptLoop);
        start(this::discoveryLoop);
    }

    public void setStatus(int bits) {
        status = bits;
    }

    public int probes() {
        return probes;
    }

    /** Waits up to timeoutMs until at least n bytes have arrived; returns what arrived. */
    public byte[] awaitReceived(int n, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (received.size() < n && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        return received.toByteArray();
    }

    @Override
    public void close() throws IOException {
        server.close();
        udp.close();
    }

    private static void start(Runnable r) {
        Thread t = new Thread(r);
        t.setDaemon(true);
        t.start();
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket c = server.accept();
                start(() -> serve(c));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void discoveryLoop() {
        byte[] buf = new byte[64];
        while (!udp.isClosed()) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                udp.receive(p);
                probes++;
                if ("PRINTER?".equals(new String(buf, 0, p.getLength(), "US-ASCII"))) {
                    byte[] reply = name.getBytes("UTF-8");
                    udp.send(new DatagramPacket(reply, reply.length, p.getSocketAddress()));
                }
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket c) {
        byte[] pending = new byte[0];
        byte[] buf = new byte[4096];
        try (Socket s = c; InputStream in = s.getInputStream(); OutputStream out = s.getOutputStream()) {
            int n;
            while ((n = in.read(buf)) > 0) {
                pending = Arrays.copyOf(pending, pending.length + n);
                System.arraycopy(buf, 0, pending, pending.length - n, n);
                int i = 0;
                while (i < pending.length) {
                    int left = pending.length - i;
                    int type = left > 1 ? pending[i + 1] & 0xFF : 0;
                    if (pending[i] == 0x1A && (left == 1 || (type >= 0x12 && type <= 0x17))) {
                        if (left < 5) {
                            break;
                        }
                        int total = (pending[i + 3] & 0xFF) + (pending[i + 4] & 0xFF) * 256 + 5;
                        if (total <= 2048 && left < total) {
                            break;
                        }
                        byte[] f = Arrays.copyOfRange(pending, i, i + Math.min(total, left));
                        if (total <= 2048 && Arrays.equals(f, withCrc(f.clone()))) {
                            answer(f, out);
                            i += total;
                            continue;
                        }
                    }
                    received.write(pending[i++]);
                }
                pending = Arrays.copyOfRange(pending, i, pending.length);
            }
        } catch (IOException e) {
            // connection dropped
        }
        received.write(pending, 0, pending.length);
    }

    private void answer(byte[] f, OutputStream out) throws IOException {
        int seq = f[2] & 0xFF;
        byte[] content = Arrays.copyOfRange(f, 5, f.length - 4);
        switch (f[1]) {
            case 0x15: // switch to bidirectional
                reply(out, seq, 0x19);
                break;
            case 0x16: { // status code: type 0 (24-pin), CRC of the 4 random bytes, then the model text
                CRC32 crc = new CRC32();
                crc.update(content, 0, 4);
                long v = crc.getValue();
                byte[] text = name.getBytes("UTF-8");
                byte[] data = Arrays.copyOf(new byte[] {0, 4, (byte) v, (byte) (v >> 8), (byte) (v >> 16),
                        (byte) (v >> 24), 0, 0, 0}, 9 + text.length);
                System.arraycopy(text, 0, data, 9, text.length);
                reply(out, seq, 0x20, data);
                break;
            }
            case 0x13: // status query
                reply(out, seq, 0x20, (byte) status);
                break;
            case 0x14: // clear buffer
                reply(out, seq, 0x20);
                break;
            case 0x17: // reset sequence number
                reply(out, 0xFF, 0x19);
                break;
            default: // data, start and end frames
                received.write(content, 0, content.length);
                reply(out, seq, 0x19);
        }
    }

    /** Sends one reply frame in one write: 1A 18 seq len [type, 0x11 accepted, status, data] CRC. */
    private void reply(OutputStream out, int seq, int type, byte... data) throws IOException {
        byte[] f = new byte[12 + data.length];
        int len = data.length + 7;
        byte[] head = {0x1A, 0x18, (byte) seq, (byte) len, (byte) (len >> 8), (byte) type, 0x11,
                (byte) (status & 0x3F)};
        System.arraycopy(head, 0, f, 0, head.length);
        System.arraycopy(data, 0, f, 8, data.length);
        out.write(withCrc(f));
        out.flush();
    }

    private static byte[] withCrc(byte[] f) {
        CRC32 crc = new CRC32();
        crc.update(f, 0, f.length - 4);
        long v = crc.getValue();
        for (int i = 0; i < 4; i++) {
            f[f.length - 4 + i] = (byte) (v >> (8 * i));
        }
        return f;
    }
}
