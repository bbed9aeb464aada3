package anet.channel.util;

/**
 * Stand-in for the anet network SDK's error codes and their messages.
 */
public class ErrorConstant {

    public static final int ERROR_IO = -201;
    public static final int ERROR_TIMEOUT = -202;
    public static final int ERROR_CANCEL = -204;

    public static String getErrMsg(int code) {
        switch (code) {
            case ERROR_IO:
                return "network I/O error";
            case ERROR_TIMEOUT:
                return "request timeout";
            case ERROR_CANCEL:
                return "request cancelled";
            default:
                return "unknown error " + code;
        }
    }
}
