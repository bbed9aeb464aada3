package anetwork.channel.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import anet.channel.request.Request;
import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.entity.RequestCallback;
import anetwork.channel.entity.RequestEntity;
import anetwork.channel.interceptor.Callback;
import anetwork.channel.interceptor.Interceptor;
import anetwork.channel.interceptor.InterceptorManager;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnifiedRequestTaskTest {

    private HttpServer server;
    private final List<String> seenHeaders = new CopyOnWriteArrayList<>();
    private final CountDownLatch requestArrived = new CountDownLatch(1);
    private final CountDownLatch releaseResponse = new CountDownLatch(1);
    private final CountDownLatch responded = new CountDownLatch(1);
    private final List<DefaultFinishEvent> finished = new CopyOnWriteArrayList<>();
    private final CountDownLatch finishLatch = new CountDownLatch(1);
    private Interceptor interceptor;

    private final Callback listener = new Callback() {
        @Override
        public void onResponseCode(int code, Map<String, List<String>> headers) {
        }

        @Override
        public void onDataReceived(byte[] data) {
        }

        @Override
        public void onFinish(DefaultFinishEvent event) {
            finished.add(event);
            finishLatch.countDown();
        }
    };

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            seenHeaders.add(String.valueOf(exchange.getRequestHeaders().getFirst("X-Step")));
            requestArrived.countDown();
            try {
                releaseResponse.await(5, TimeUnit.SECONDS);
                byte[] body = "done".getBytes("UTF-8");
                exchange.sendResponseHeaders(201, body.length);
                exchange.getResponseBody().write(body);
            } catch (Exception ignored) {
            } finally {
                exchange.close();
                responded.countDown();
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        if (interceptor != null) InterceptorManager.removeInterceptor(interceptor);
        server.stop(0);
    }

    private UnifiedRequestTask newTask(String path) {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + path;
        Request request = new Request("seq-1", url, "GET", null, null);
        return new UnifiedRequestTask(new RequestEntity(request, 5000, RequestEntity.TYPE_CALLING_THREAD),
                new RequestCallback(listener));
    }

    @Test
    public void requestPassesTheInterceptorsAndReportsTheServerStatus() throws Exception {
        UnifiedRequestTask task = newTask("/goods?id=1");
        // The interceptor has no access to the chain's request, so it rewrites its own copy.
        Request original = task.context.requestEntity.getRequest();
        interceptor = chain -> chain.intercept(new Request(original.getSeq(), original.getUrl(), "GET",
                Collections.singletonMap("X-Step", "intercepted"), null), task.context.callback);
        InterceptorManager.addInterceptor(interceptor);
        releaseResponse.countDown();

        task.start();

        assertTrue(finishLatch.await(5, TimeUnit.SECONDS));
        assertEquals(Collections.singletonList("intercepted"), seenHeaders);
        assertEquals(201, finished.get(0).getHttpCode());
        assertEquals(201, task.context.requestEntity.requestStatistic.statusCode);
    }

    @Test
    public void cancelReportsMinus204OnceAndTheLateResponseIsDropped() throws Exception {
        UnifiedRequestTask task = newTask("/slow");
        Future future = task.start();
        assertTrue(requestArrived.await(5, TimeUnit.SECONDS));

        assertTrue(future.cancel(true));
        task.cancelTask();
        releaseResponse.countDown();
        responded.await(5, TimeUnit.SECONDS);
        Thread.sleep(200);

        assertEquals(1, finished.size());
        assertEquals(-204, finished.get(0).getHttpCode());
        assertTrue(future.isCancelled());
    }
}
