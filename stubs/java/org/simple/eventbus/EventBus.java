// Stand-in for AndroidEventBus (org.simple.eventbus.EventBus): delivers a posted event to every
// registered @Subscriber method (private ones too) that has the post's tag and one parameter
// the event fits, on the thread its ThreadMode names. post(event) uses the default tag.
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * AndroidEventBus also has sticky events (registerSticky and postSticky), which this stub lacks;
 * here only register, unregister and the two post forms exist.
 */
public class EventBus {
    static final String DEFAULT_TAG = "default_tag";

    private static final EventBus DEFAULT = new EventBus();

    private final List<Target> targets = new ArrayList<>();
    private final ExecutorService async = Executors.newCachedThreadPool();
    private Handler mainHandler;

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public synchronized void register(Object subscriber) {
        for (Target target : targets) {
            if (target.subscriber == subscriber) {
                return;
            }
        }
        for (Class<?> c = subscriber.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                Subscriber annotation = method.getAnnotation(Subscriber.class);
                if (annotation != null && method.getParameterTypes().length == 1) {
                    method.setAccessible(true);
                    targets.add(new Target(subscriber, method, annotation));
                }
            }
        }
    }

    public synchronized void unregister(Object subscriber) {
        for (int i = targets.size() - 1; i >= 0; i--) {
            if (targets.get(i).subscriber == subscriber) {
                targets.remove(i);
            }
        }
    }

    public void post(Object event) {
        post(event, DEFAULT_TAG);
    }

    public void post(Object event, String tag) {
        List<Target> matching = new ArrayList<>();
        synchronized (this) {
            for (Target target : targets) {
                if (target.annotation.tag().equals(tag)
                        && target.method.getParameterTypes()[0].isInstance(event)) {
                    matching.add(target);
                }
            }
        }
        for (Target target : matching) {
            Runnable delivery = () -> target.deliver(event);
            switch (target.annotation.mode()) {
                case POST:
                    delivery.run();
                    break;
                case ASYNC:
                    async.execute(delivery);
                    break;
                default:
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        delivery.run();
                    } else {
                        mainHandler().post(delivery);
                    }
            }
        }
    }

    private synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    private final class Target {
        final Object subscriber;
        final Method method;
        final Subscriber annotation;

        Target(Object subscriber, Method method, Subscriber annotation) {
            this.subscriber = subscriber;
            this.method = method;
            this.annotation = annotation;
        }

        void deliver(Object event) {
            synchronized (EventBus.this) {
                // Dropped when the subscriber left between the post and a queued delivery.
                if (!targets.contains(this)) {
                    return;
                }
            }
            try {
                method.invoke(subscriber, event);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e.getCause() != null ? e.getCause() : e);
            }
        }
    }
}
