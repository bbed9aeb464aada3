package anet.channel.statist;

/**
 * Stand-in for the anet network SDK's ExceptionStatistic: one failed or cancelled request.
 */
public class ExceptionStatistic {

    public final int code;
    public final String msg;
    public final RequestStatistic requestStatistic;
    public final Throwable exception;

    public ExceptionStatistic(int code, String msg, RequestStatistic requestStatistic, Throwable exception) {
        this.code = code;
        this.msg = msg;
        this.requestStatistic = requestStatistic;
        this.exception = exception;
    }
}
