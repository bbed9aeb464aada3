// Stand-in for RxCache (io.rx_cache2.internal.RxCache): makes providers from an interface. Each
// provider method takes the loader Observable, optionally a DynamicKey and an EvictProvider, and
// returns Observable<Reply<T>>: the data kept in memory, else on disk (gson files in the cache
// directory), while its @LifeCache lifetime lasts and nothing evicted it, else the loader's data,
// which is then kept.
package io.rx_cache2.internal;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Observable;
import io.rx_cache2.DynamicKey;
import io.rx_cache2.EvictDynamicKey;
import io.rx_cache2.EvictProvider;
import io.rx_cache2.LifeCache;
import io.rx_cache2.Reply;
import io.rx_cache2.Source;

public final class RxCache {
    private final File directory;
    private final Gson gson = new Gson();
    private final Map<String, Record> memory = new ConcurrentHashMap<>();

    /**
     * RxCache itself is built with new RxCache.Builder().persistence(directory, serializer),
     * whereas this stub takes the directory in a plain constructor and always uses Gson.
     */
    public RxCache(File directory) {
        this.directory = directory;
        directory.mkdirs();
    }

    @SuppressWarnings("unchecked")
    public <T> T using(Class<T> providers) {
        return (T) Proxy.newProxyInstance(providers.getClassLoader(), new Class<?>[]{providers},
                (proxy, method, args) -> method.getDeclaringClass() == Object.class
                        ? method.invoke(this, args) : provide(method, args));
    }

    @SuppressWarnings("unchecked")
    private Observable<Reply<Object>> provide(Method method, Object[] args) {
        Observable<Object> loader = null;
        Object key = "";
        EvictProvider evict = null;
        for (Object arg : args) {
            // Only an Observable loader is recognised here, while RxCache also takes Single, Maybe
            // and Flowable loaders.
            if (arg instanceof Observable) {
                loader = (Observable<Object>) arg;
            } else if (arg instanceof DynamicKey) {
                key = ((DynamicKey) arg).getDynamicKey();
            } else if (arg instanceof EvictProvider) {
                evict = (EvictProvider) arg;
            }
        }
        String provider = encode(method.getDeclaringClass().getName() + "." + method.getName() + "$");
        String entry = provider + encode(String.valueOf(key));
        LifeCache life = method.getAnnotation(LifeCache.class);
        long lifetime = life == null ? Long.MAX_VALUE : life.timeUnit().toMillis(life.duration());
        // Observable<Reply<T>> -> T
        Type reply = ((ParameterizedType) method.getGenericReturnType()).getActualTypeArguments()[0];
        Type dataType = ((ParameterizedType) reply).getActualTypeArguments()[0];
        Observable<Object> source = loader;
        boolean evictAll = evict != null && evict.evict() && !(evict instanceof EvictDynamicKey);
        boolean doEvict = evict != null && evict.evict();
        return Observable.defer(() -> {
            if (doEvict) {
                evict(evictAll ? provider : entry, evictAll);
            }
            Source from = Source.MEMORY;
            Record record = memory.get(entry);
            if (record == null) {
                from = Source.PERSISTENCE;
                record = read(entry, dataType);
            }
            if (record != null && System.currentTimeMillis() - record.time < lifetime) {
                memory.put(entry, record);
                return Observable.just(new Reply<>(record.data, from));
            }
            return source.map(data -> {
                save(entry, new Record(System.currentTimeMillis(), data));
                return new Reply<>(data, Source.CLOUD);
            });
        });
    }

    private void evict(String name, boolean prefix) {
        memory.keySet().removeIf(k -> prefix ? k.startsWith(name) : k.equals(name));
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                if (prefix ? file.getName().startsWith(name) : file.getName().equals(name)) {
                    file.delete();
                }
            }
        }
    }

    private Record read(String entry, Type dataType) throws IOException {
        File file = new File(directory, entry);
        if (!file.exists()) {
            return null;
        }
        JsonObject json = new JsonParser().parse(new String(Files.readAllBytes(file.toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        return new Record(json.get("time").getAsLong(), gson.fromJson(json.get("data"), dataType));
    }

    private void save(String entry, Record record) throws IOException {
        memory.put(entry, record);
        Files.write(new File(directory, entry).toPath(), gson.toJson(record).getBytes(StandardCharsets.UTF_8));
    }

    private static String encode(String name) {
        try {
            return URLEncoder.encode(name, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final class Record {
        final long time;
        final Object data;

        Record(long time, Object data) {
            this.time = time;
            this.data = data;
        }
    }
}
