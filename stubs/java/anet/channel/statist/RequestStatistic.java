package anet.channel.statist;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Stand-in for the anet network SDK's RequestStatistic: timings, result and size of one request.
 * ret is 1 for success, 0 for failure and 2 for cancel.
 */
public class RequestStatistic {

    public final AtomicBoolean isDone = new AtomicBoolean(false);
    public long start;
    public long sendStart;
    public long rspEnd;
    public int ret;
    public int statusCode;
    public String msg;
    public long recDataSize;
}
