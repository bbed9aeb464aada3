/*
 * Tests PackageCodec against frames built by hand. pack wraps a payload with 1A, a sequence
 * number, a length and a little-endian CRC32. unpack checks the reply header 1A 18, the expected
 * sequence (or FF), the length and the CRC before it fills ReceivePackageInfo. parseStatus maps
 * one status byte to StatusBits flags. The reply helper builds valid replies, so each test can
 * break one field at a time.
 */
package com.dorvinix.printerlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.zip.CRC32;
import org.junit.Test;

public class PackageCodecTest {

    /** A printer reply: 1A 18 seq len content CRC32-LE. */
    static byte[] reply(int seq, int... content) {
        // Byte 3 holds the content length plus the 4 CRC bytes, and byte 4 stays 0. For example,
        // three content bytes give length 7 and a 12-byte frame, with the content at 5..7 and the
        // CRC at 8..11.
        byte[] f = new byte[content.length + 9];
        f[0] = 0x1A;
        f[1] = 0x18;
        f[2] = (byte) seq;
        f[3] = (byte) (content.length + 4);
        for (int i = 0; i < content.length; i++) {
            f[5 + i] = (byte) content[i];
        }
        // The CRC32 covers every byte before it and is stored least significant byte first.
        CRC32 crc = new CRC32();
        crc.update(f, 0, f.length - 4);
        long v = crc.getValue();
        for (int i = 0; i < 4; i++) {
            f[f.length - 4 + i] = (byte) (v >> (8 * i));
        }
        return f;
    }

    @Test
    public void packFramesPayloadWithSeqLengthAndCrc() {
        // The second argument, 0xFD, lands in byte 2 as the sequence number, and the 3-byte
        // payload gives length 7. Byte 1 is not checked here.
        byte[] f = PackageCodec.pack(new byte[] {1, 2, 3}, 0xFD);
        assertEquals(12, f.length);
        assertArrayEquals(new byte[] {0x1A, (byte) 0xFD, 7, 0, 1, 2, 3}, new byte[] {f[0], f[2], f[3], f[4], f[5], f[6], f[7]});
        CRC32 crc = new CRC32();
        crc.update(f, 0, 8);
        long v = crc.getValue();
        assertArrayEquals(new byte[] {(byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24)}, Arrays.copyOfRange(f, 8, 12));
    }

    @Test
    public void unpackReadsReplyAndAcceptsOnlyItsSeqOrFF() {
        // Content 20 11 00 AB CD decodes as packageType 0x20 (32), result 0x11 (17) and status
        // byte 0. Status 0 means connected with no fault, and the bytes after the status become
        // contentData.
        ReceivePackageInfo info = PackageCodec.unpack(reply(5, 0x20, 0x11, 0x00, 0xAB, 0xCD), 5);
        assertEquals(32, info.packageType);
        assertEquals(17, info.result);
        assertTrue(info.isConnect);
        assertFalse(info.isCoverOpen || info.isPaperDeplenish || info.isMoneyBoxOpen || info.isKnifeError || info.isOverheat);
        assertArrayEquals(new byte[] {(byte) 0xAB, (byte) 0xCD}, info.contentData);

        // Sequence 6 where 5 is expected gives null even though the frame is otherwise valid.
        assertNull(PackageCodec.unpack(reply(6, 0x19, 0x11, 0), 5));
        // the sequence-reset reply (seq FF) with an independently known CRC: 86 DC A5 BD
        byte[] reset = {0x1A, 0x18, (byte) 0xFF, 7, 0, 0x19, 0x11, 0x01, (byte) 0x86, (byte) 0xDC, (byte) 0xA5, (byte) 0xBD};
        // The expected sequence is 0, yet the FF reply is still accepted. Its status byte 01
        // clears isConnect.
        info = PackageCodec.unpack(reset, 0);
        assertNotNull(info);
        assertFalse(info.isConnect);
    }

    @Test
    public void unpackRejectsMalformedFrames() {
        // Each case below changes one field of a clone of this valid frame, so exactly one check
        // has to reject it.
        byte[] ok = reply(1, 0x19, 0x11, 0);
        assertNotNull(PackageCodec.unpack(ok, 1));
        byte[] bad = ok.clone();
        bad[6] = 0x12; // content changed, CRC kept
        assertNull(PackageCodec.unpack(bad, 1));
        bad = ok.clone();
        bad[bad.length - 1] ^= 1; // CRC changed
        assertNull(PackageCodec.unpack(bad, 1));
        bad = ok.clone();
        bad[1] = 0x19; // not a reply header
        assertNull(PackageCodec.unpack(bad, 1));
        assertNull(PackageCodec.unpack(Arrays.copyOf(ok, ok.length - 1), 1)); // shorter than its length field
        assertNull(PackageCodec.unpack(reply(1, 0x19, 0x11), 1)); // no status byte
        assertNull(PackageCodec.unpack(null, 1));
    }

    @Test
    public void statusBytesDecodeToFlags() {
        // Status 0x0D sets bits 0, 2 and 3. That gives not connected, cover open and paper out,
        // with the other flags clear.
        ReceivePackageInfo info = PackageCodec.unpack(reply(2, 0x19, 0x11, 0x0D), 2);
        assertFalse(info.isConnect);
        assertTrue(info.isCoverOpen && info.isPaperDeplenish);
        assertFalse(info.isMoneyBoxOpen || info.isKnifeError || info.isOverheat);

        // 0xC4 sets bits 2, 6 and 7, which parse as coverOpen, unfinishedTask and printError. 0x38
        // sets bits 3, 4 and 5, which parse as paperOut, knifeError and overheat.
        StatusBits sb = PackageCodec.parseStatus((byte) 0xC4);
        assertTrue(sb.coverOpen && sb.unfinishedTask && sb.printError);
        assertFalse(sb.paperOut || sb.knifeError || sb.overheat);
        sb = PackageCodec.parseStatus((byte) 0x38);
        assertTrue(sb.paperOut && sb.knifeError && sb.overheat);
        assertFalse(sb.coverOpen || sb.unfinishedTask || sb.printError);
    }
}
