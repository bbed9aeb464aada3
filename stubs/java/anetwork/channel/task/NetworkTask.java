package anetwork.channel.task;

import anet.channel.request.Request;
import anet.channel.thread.ThreadPoolExecutorFactory;
import anet.channel.util.ErrorConstant;

import anetwork.channel.cache.Cache;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in (sibling of UnifiedRequestTask, part of the anetwork SDK): runs the request over HTTP on
 * a pool thread. With a cache, a stale entry is revalidated by its ETag and a GET response that
 * may be cached (ETag or max-age) is stored.
 */
class NetworkTask implements TaskContext.RunningTask {

    private static final Pattern MAX_AGE = Pattern.compile("max-age=(\\d+)");

    private final TaskContext context;
    private final Cache cache;
    private final Cache.Entry entry;
    private volatile Future future;
    private volatile HttpURLConnection connection;

    NetworkTask(TaskContext context, Cache cache, Cache.Entry entry) {
        this.context = context;
        this.cache = cache;
        this.entry = entry;
    }

    @Override
    public void run() {
        future = ThreadPoolExecutorFactory.submitPriorityTask(this::execute, ThreadPoolExecutorFactory.Priority.HIGH);
    }

    @Override
    public void cancel() {
        Future f = future;
        if (f != null) f.cancel(true);
        HttpURLConnection conn = connection;
        if (conn != null) conn.disconnect();
    }

    private void execute() {
        Request request = context.requestEntity.getRequest();
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            connection = conn;
            conn.setRequestMethod(request.getMethod());
            conn.setUseCaches(false);
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            if (entry != null && entry.etag != null) conn.setRequestProperty("If-None-Match", entry.etag);
            if (request.getBody() != null) {
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(request.getBody());
                }
            }
            int code = conn.getResponseCode();
            byte[] data;
            if (code == HttpURLConnection.HTTP_NOT_MODIFIED && entry != null) {
                code = HttpURLConnection.HTTP_OK;
                data = entry.data;
            } else {
                InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
                data = in != null ? readAll(in) : new byte[0];
                if (cache != null && code == HttpURLConnection.HTTP_OK && "GET".equals(request.getMethod())) {
                    store(conn, data);
                }
            }
            if (context.isDone.compareAndSet(false, true)) {
                context.report(code, conn.getHeaderFields(), data);
            }
        } catch (IOException e) {
            if (context.isDone.compareAndSet(false, true)) {
                context.report(ErrorConstant.ERROR_IO, null, null);
            }
        }
    }

    private void store(HttpURLConnection conn, byte[] data) {
        String control = conn.getHeaderField("Cache-Control");
        Matcher m = MAX_AGE.matcher(control != null ? control : "");
        Cache.Entry fresh = new Cache.Entry();
        fresh.data = data;
        fresh.responseHeaders = conn.getHeaderFields();
        fresh.etag = conn.getHeaderField("ETag");
        fresh.ttl = System.currentTimeMillis() + (m.find() ? Long.parseLong(m.group(1)) * 1000 : 0);
        if (fresh.etag != null || fresh.ttl > System.currentTimeMillis()) {
            cache.put(context.requestEntity.getUrlString(), fresh);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = input.read(buf)) != -1; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }
}
