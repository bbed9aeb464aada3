package anet.channel.appmonitor;

import anet.channel.statist.ExceptionStatistic;
import anet.channel.util.ALog;

/**
 * Stand-in for the anet network SDK's AppMonitor: committed statistics are written to the log.
 */
public class AppMonitor {

    private static final AppMonitor INSTANCE = new AppMonitor();

    public static AppMonitor getInstance() {
        return INSTANCE;
    }

    public void commitStat(ExceptionStatistic stat) {
        ALog.i("anet.AppMonitor", "commitStat", null, "code", stat.code, "msg", stat.msg);
    }
}
