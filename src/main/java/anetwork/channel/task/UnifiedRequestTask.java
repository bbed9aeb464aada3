/*
 * Runs one request through the registered interceptor chain and then serves it from a cached
 * response or from the network, with cancellation and a timeout. start stamps the request
 * statistics, queues a StartTask at high priority and returns a CancelableFuture over this task.
 * The shared TaskContext carries the entity, the callback, the running task, the timeout future
 * and an isDone flag. The last chain link picks and runs the task, and only then arms the timeout.
 * Both the chain and cancelTask check isDone, so no further work begins once the request is
 * cancelled.
 */
package anetwork.channel.task;

import anet.channel.appmonitor.AppMonitor;
import anet.channel.monitor.BandwidthSampler;
import anet.channel.request.Request;
import anet.channel.statist.ExceptionStatistic;
import anet.channel.statist.RequestStatistic;
import anet.channel.thread.ThreadPoolExecutorFactory;
import anet.channel.util.ALog;
import anet.channel.util.ErrorConstant;
import anet.channel.util.HttpUrl;

import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.cache.Cache;
import anetwork.channel.cache.CacheManager;
import anetwork.channel.config.NetworkConfig;
import anetwork.channel.entity.RequestCallback;
import anetwork.channel.entity.RequestEntity;
import anetwork.channel.interceptor.Callback;
import anetwork.channel.interceptor.Interceptor;
import anetwork.channel.interceptor.InterceptorManager;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

class UnifiedRequestTask {

    /**
     * Handed to CacheTask or NetworkTask; its isDone flag decides whether the chain may continue
     * and whether a cancel may still take effect.
     */
    protected TaskContext context;

    public UnifiedRequestTask(RequestEntity entity, RequestCallback callback) {
        // Tags the callback with the request type before it is wrapped in the context.
        callback.setRequestType(entity.requestType);
        this.context = new TaskContext(entity, callback);
    }

    public Future start() {
        // Stamped on the caller's thread before queueing, so the recorded start includes any wait
        // in the pool.
        this.context.requestEntity.requestStatistic.start = System.currentTimeMillis();
        if (ALog.isPrintLog(2)) {
            ALog.i("anet.UnifiedRequestTask", "request", this.context.seqNum, "Url", this.context.requestEntity.getUrlString());
        }
        ThreadPoolExecutorFactory.submitPriorityTask(new StartTask(this), ThreadPoolExecutorFactory.Priority.HIGH);
        return new CancelableFuture(this);
    }

    // Walks the registered interceptors in order, then runs the request from cache or network
    class InterceptorCallback implements Interceptor.Chain {

        private int interceptorIndex = 0;
        private Request request = null;
        private Callback callback = null;

        /**
         * index is the position of the next interceptor to run; a chain built with an index equal
         * to InterceptorManager.getSize() goes straight to execution.
         */
        InterceptorCallback(int index, Request request, Callback callback) {
            this.interceptorIndex = index;
            this.request = request;
            this.callback = callback;
        }

        @Override
        public Future intercept(Request request, Callback callback) {
            // Checked at each link, so a cancel or timeout that lands while interceptors run stops
            // the chain; null is returned instead of a future.
            if (UnifiedRequestTask.this.context.isDone.get()) {
                ALog.i("anet.UnifiedRequestTask", "request canneled or timeout in processing interceptor", request.getSeq());
                return null;
            }
            // Example with two interceptors: the chain at 0 calls interceptor 0 with a chain at 1,
            // which calls interceptor 1 with a chain at 2; 2 is not below the size, so that call
            // runs the request. Each interceptor may pass on a changed request or callback.
            if (this.interceptorIndex < InterceptorManager.getSize()) {
                return InterceptorManager.getInterceptor(this.interceptorIndex).intercept(new InterceptorCallback(this.interceptorIndex + 1, request, callback));
            }
            // The request and callback from the last interceptor replace those in the context, so
            // the running task and cancelTask use them.
            UnifiedRequestTask.this.context.requestEntity.setRequest(request);
            UnifiedRequestTask.this.context.callback = callback;
            Cache cache = null;
            // The cache is consulted only when it is enabled globally and the request does not
            // send Cache-Control: no-cache; a miss leaves cache null and falls back to the
            // network.
            if (NetworkConfig.isHttpCacheEnable() && !"no-cache".equals(request.getHeaders().get("Cache-Control"))) {
                cache = CacheManager.getCache(UnifiedRequestTask.this.context.requestEntity.getUrlString(), UnifiedRequestTask.this.context.requestEntity.getHeaders());
            }
            UnifiedRequestTask.this.context.runningTask = cache != null ? new CacheTask(UnifiedRequestTask.this.context, cache) : new NetworkTask(UnifiedRequestTask.this.context, null, null);
            // run() is called on the current thread, and the timeout is scheduled only after it
            // returns.
            UnifiedRequestTask.this.context.runningTask.run();
            UnifiedRequestTask.this.scheduleTimeout();
            return null;
        }
    }

    private void scheduleTimeout() {
        // The delay is the entity's timeout in milliseconds; the future is kept in the context so
        // a cancel can stop it.
        this.context.timeoutFuture = ThreadPoolExecutorFactory.submitScheduledTask(new TimeoutTask(this), this.context.requestEntity.getTimeout(), TimeUnit.MILLISECONDS);
    }

    void cancelTask() {
        // The compare-and-set lets only the first caller through, so the cancel is logged and
        // onFinish is called at most once.
        if (this.context.isDone.compareAndSet(false, true)) {
            HttpUrl httpUrl = this.context.requestEntity.getHttpUrl();
            ALog.e("anet.UnifiedRequestTask", "task cancelled", this.context.seqNum, "URL", httpUrl.simpleUrlString());
            RequestStatistic requestStatistic = this.context.requestEntity.requestStatistic;
            // The statistic has its own done flag, so a statistic that was already completed
            // elsewhere is neither overwritten nor committed twice, but the task is still torn
            // down below.
            if (requestStatistic.isDone.compareAndSet(false, true)) {
                requestStatistic.ret = 2;
                requestStatistic.statusCode = ErrorConstant.ERROR_CANCEL;
                requestStatistic.msg = ErrorConstant.getErrMsg(ErrorConstant.ERROR_CANCEL);
                requestStatistic.rspEnd = System.currentTimeMillis();
                AppMonitor.getInstance().commitStat(new ExceptionStatistic(ErrorConstant.ERROR_CANCEL, null, requestStatistic, null));
                // only large downloads are sampled for bandwidth
                if (requestStatistic.recDataSize > 102400L) {
                    // 102400 bytes is 100 KiB: a 200000-byte response is sampled over sendStart to
                    // rspEnd, while a 50000-byte one is not.
                    BandwidthSampler.getInstance().onDataReceived(requestStatistic.sendStart, requestStatistic.rspEnd, requestStatistic.recDataSize);
                }
            }
            this.context.cancelRunningTask();
            this.context.cancelTimeoutTask();
            // The event goes to the callback currently held in the context, which may be the one
            // installed by the last interceptor.
            this.context.callback.onFinish(new DefaultFinishEvent(ErrorConstant.ERROR_CANCEL, null, requestStatistic));
        }
    }
}
