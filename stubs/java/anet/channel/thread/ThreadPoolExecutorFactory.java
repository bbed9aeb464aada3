package anet.channel.thread;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the anet network SDK's thread pools: one pool of daemon threads runs both the
 * immediate and the scheduled tasks.
 */
public class ThreadPoolExecutorFactory {

    public enum Priority { HIGH }

    private static final ScheduledExecutorService POOL = Executors.newScheduledThreadPool(4, r -> {
        Thread t = new Thread(r, "anet-worker");
        t.setDaemon(true);
        return t;
    });

    public static Future<?> submitPriorityTask(Runnable task, Priority priority) {
        return POOL.submit(task);
    }

    public static ScheduledFuture<?> submitScheduledTask(Runnable task, long delay, TimeUnit unit) {
        return POOL.schedule(task, delay, unit);
    }
}
