package anetwork.channel.task;

import anet.channel.util.ErrorConstant;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in (sibling of UnifiedRequestTask, part of the anetwork SDK): the handle start() returns.
 * Cancelling it cancels the task; the response itself arrives through the callback.
 */
class CancelableFuture implements Future<Object> {

    private final UnifiedRequestTask task;

    CancelableFuture(UnifiedRequestTask task) {
        this.task = task;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        boolean running = !task.context.isDone.get();
        task.cancelTask();
        return running;
    }

    @Override
    public boolean isCancelled() {
        return task.context.requestEntity.requestStatistic.statusCode == ErrorConstant.ERROR_CANCEL;
    }

    @Override
    public boolean isDone() {
        return task.context.isDone.get();
    }

    @Override
    public Object get() {
        throw new UnsupportedOperationException("the response arrives through the callback");
    }

    @Override
    public Object get(long timeout, TimeUnit unit) {
        return get();
    }
}
