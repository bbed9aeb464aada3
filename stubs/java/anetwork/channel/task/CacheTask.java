package anetwork.channel.task;

import anetwork.channel.cache.Cache;

/**
 * Stand-in (sibling of UnifiedRequestTask, part of the anetwork SDK): serves a fresh cache entry,
 * else asks the network (which revalidates a stale entry and refreshes the cache).
 */
class CacheTask implements TaskContext.RunningTask {

    private final TaskContext context;
    private final Cache cache;
    private volatile NetworkTask networkTask;

    CacheTask(TaskContext context, Cache cache) {
        this.context = context;
        this.cache = cache;
    }

    @Override
    public void run() {
        Cache.Entry entry = cache.get(context.requestEntity.getUrlString());
        if (entry != null && entry.isFresh()) {
            if (context.isDone.compareAndSet(false, true)) {
                context.report(200, entry.responseHeaders, entry.data);
            }
            return;
        }
        networkTask = new NetworkTask(context, cache, entry);
        networkTask.run();
    }

    @Override
    public void cancel() {
        NetworkTask task = networkTask;
        if (task != null) task.cancel();
    }
}
