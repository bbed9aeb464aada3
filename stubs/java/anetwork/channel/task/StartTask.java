package anetwork.channel.task;

import anet.channel.request.Request;

/**
 * Stand-in (sibling of UnifiedRequestTask, part of the anetwork SDK): starts the interceptor chain
 * with the entity's request and the task's callback.
 */
class StartTask implements Runnable {

    private final UnifiedRequestTask task;

    StartTask(UnifiedRequestTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        TaskContext context = task.context;
        if (context.isDone.get()) return;
        Request request = context.requestEntity.getRequest();
        context.requestEntity.requestStatistic.sendStart = System.currentTimeMillis();
        task.new InterceptorCallback(0, request, context.callback).intercept(request, context.callback);
    }
}
