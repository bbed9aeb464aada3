package anetwork.channel.interceptor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the anetwork SDK's interceptor registry: interceptors run in the order added.
 */
public class InterceptorManager {

    private static final List<Interceptor> INTERCEPTORS = new CopyOnWriteArrayList<>();

    public static void addInterceptor(Interceptor interceptor) {
        if (!INTERCEPTORS.contains(interceptor)) INTERCEPTORS.add(interceptor);
    }

    public static void removeInterceptor(Interceptor interceptor) {
        INTERCEPTORS.remove(interceptor);
    }

    public static int getSize() {
        return INTERCEPTORS.size();
    }

    public static Interceptor getInterceptor(int index) {
        return INTERCEPTORS.get(index);
    }
}
