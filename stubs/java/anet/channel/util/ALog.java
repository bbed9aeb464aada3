package anet.channel.util;

import android.util.Log;

/**
 * Stand-in for the anet network SDK's logger: tag, message, request sequence number and
 * key/value pairs on one android.util.Log line. Levels: 0 verbose, 1 debug, 2 info, 3 warn,
 * 4 error; levels below 2 are not printed.
 */
public class ALog {

    public static boolean isPrintLog(int level) {
        return level >= 2;
    }

    public static void i(String tag, String msg, String seq, Object... kv) {
        Log.i(tag, format(msg, seq, kv));
    }

    public static void e(String tag, String msg, String seq, Object... kv) {
        Log.e(tag, format(msg, seq, kv));
    }

    private static String format(String msg, String seq, Object[] kv) {
        StringBuilder sb = new StringBuilder();
        if (seq != null) sb.append('[').append(seq).append("] ");
        sb.append(msg);
        for (int i = 0; i + 1 < kv.length; i += 2) {
            sb.append(' ').append(kv[i]).append('=').append(kv[i + 1]);
        }
        return sb.toString();
    }
}
