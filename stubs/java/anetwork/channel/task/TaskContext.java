package anetwork.channel.task;

import anet.channel.appmonitor.AppMonitor;
import anet.channel.monitor.BandwidthSampler;
import anet.channel.statist.ExceptionStatistic;
import anet.channel.statist.RequestStatistic;
import anet.channel.util.ErrorConstant;

import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.entity.RequestCallback;
import anetwork.channel.entity.RequestEntity;
import anetwork.channel.interceptor.Callback;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Stand-in (sibling of UnifiedRequestTask, part of the anetwork SDK): the state of one request.
 * Whoever sets isDone first (network, cache, timeout or cancel) is the one that reports.
 */
class TaskContext {

    /** The cache or network task running the request. */
    interface RunningTask extends Runnable {
        void cancel();
    }

    final RequestEntity requestEntity;
    final String seqNum;
    final AtomicBoolean isDone = new AtomicBoolean(false);
    volatile Callback callback;
    volatile RunningTask runningTask;
    volatile Future timeoutFuture;

    TaskContext(RequestEntity requestEntity, RequestCallback callback) {
        this.requestEntity = requestEntity;
        this.callback = callback;
        this.seqNum = requestEntity.getRequest().getSeq();
    }

    void cancelRunningTask() {
        RunningTask task = runningTask;
        if (task != null) task.cancel();
    }

    void cancelTimeoutTask() {
        Future future = timeoutFuture;
        if (future != null) future.cancel(false);
    }

    /**
     * Reports the end of the request: code is the HTTP status or a negative ErrorConstant code.
     * Only the caller that has just set isDone calls this.
     */
    void report(int code, Map<String, List<String>> headers, byte[] data) {
        cancelTimeoutTask();
        RequestStatistic statistic = requestEntity.requestStatistic;
        String msg = code < 0 ? ErrorConstant.getErrMsg(code) : null;
        if (statistic.isDone.compareAndSet(false, true)) {
            statistic.ret = code >= 200 && code < 400 ? 1 : 0;
            statistic.statusCode = code;
            statistic.msg = msg;
            statistic.rspEnd = System.currentTimeMillis();
            statistic.recDataSize = data != null ? data.length : 0;
            if (code < 0) {
                AppMonitor.getInstance().commitStat(new ExceptionStatistic(code, msg, statistic, null));
            } else if (statistic.recDataSize > 102400L) {
                BandwidthSampler.getInstance().onDataReceived(statistic.sendStart, statistic.rspEnd, statistic.recDataSize);
            }
        }
        if (headers != null) callback.onResponseCode(code, headers);
        if (data != null) callback.onDataReceived(data);
        callback.onFinish(new DefaultFinishEvent(code, msg, statistic));
    }
}
