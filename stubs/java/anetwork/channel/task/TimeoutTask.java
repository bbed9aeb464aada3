package anetwork.channel.task;

import anet.channel.util.ErrorConstant;

/**
 * Stand-in (sibling of UnifiedRequestTask, part of the anetwork SDK): ends a request that is still
 * running when its timeout passes, with ErrorConstant.ERROR_TIMEOUT.
 */
class TimeoutTask implements Runnable {

    private final UnifiedRequestTask task;

    TimeoutTask(UnifiedRequestTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        TaskContext context = task.context;
        if (context.isDone.compareAndSet(false, true)) {
            context.cancelRunningTask();
            context.report(ErrorConstant.ERROR_TIMEOUT, null, null);
        }
    }
}
