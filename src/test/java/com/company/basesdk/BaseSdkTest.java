/*
 * Exercises the base SDK end to end under Robolectric against a local HTTP server, using the
 * screens, model and app defined in TestScreens. Before each test a server on a free port answers
 * /hello with a JSON greeting numbered by a hit counter and every other path with status 500, and
 * its address goes into the api.host system property. After each test the server is stopped. Tests
 * drive an activity and a fragment, the event bus, a presenter request, an error path and the
 * cache provider. They wait for background answers by idling the main looper. JUnit builds a new
 * instance per test, so the counter restarts and the first /hello hit in each test reads "hi 1".
 */
package com.company.basesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.company.basesdk.TestScreens.HelloModel;
import com.company.basesdk.TestScreens.TestActivity;
import com.company.basesdk.TestScreens.TestApp;
import com.company.basesdk.TestScreens.TestFragment;
import com.company.basesdk.manager.ServiceManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.simple.eventbus.EventBus;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import io.rx_cache2.Reply;
import io.rx_cache2.Source;
import okhttp3.CookieJar;
import retrofit2.HttpException;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class BaseSdkTest {
    private HttpServer server;
    /**
     * Counts only /hello requests, and the count goes into each response body so tests can tell a
     * fresh network answer from a cached one; the third fetch in the cache test reads "hi 3".
     */
    private final AtomicInteger hits = new AtomicInteger();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back from getAddress for
        // api.host; backlog 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean ok = exchange.getRequestURI().getPath().equals("/hello");
            // Only a successful /hello increments the counter; any other path gets an empty JSON
            // object with status 500.
            byte[] body = (ok ? "{\"text\":\"hi " + hits.incrementAndGet() + "\"}" : "{}").getBytes(StandardCharsets.UTF_8);
            // The exact body length is sent, so the client reads a fixed-length response before
            // close.
            exchange.sendResponseHeaders(ok ? 200 : 500, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The port is only known once the server is bound, so the property is written here, before
        // any test builds an activity.
        System.setProperty("api.host", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        // A delay of 0 closes the server at once, freeing it before the next test starts its own.
        server.stop(0);
    }

    @Test
    public void activityAndFragmentShowBoundViewsAndGetTheirEventsOnlyWhileAlive() {
        ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class).setup();
        TestActivity activity = controller.get();
        TestFragment fragment = new TestFragment();
        // commitNow attaches the fragment synchronously, so its view and binding exist before the
        // asserts read its text.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertEquals("ready", activity.text.getText().toString());
        assertEquals("ready", fragment.text.getText().toString());

        // Only subscribers tagged greet receive this post; nothing here subscribes to the other
        // tag, so each list ends up holding just hello.
        EventBus.getDefault().post("hello", "greet");
        EventBus.getDefault().post("elsewhere", "other");
        assertEquals(Collections.singletonList("hello"), activity.events);
        assertEquals(Collections.singletonList("hello"), fragment.events);

        // After destroy, the late post must not reach either list and both bound text fields must
        // be cleared, showing the base classes unregister and unbind on teardown.
        controller.pause().stop().destroy();
        EventBus.getDefault().post("late", "greet");
        assertEquals(1, activity.events.size());
        assertEquals(1, fragment.events.size());
        assertNull(activity.text);
        assertNull(fragment.text);
    }

    @Test
    public void presenterRequestReachesServerAndItsResultTheViewOnTheMainThread() {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        activity.load("hello");
        // The request runs on an io thread and its result is delivered through the main looper, so
        // the wait idles the looper until onHello has stored the text.
        waitFor(() -> activity.hello != null);
        assertEquals("hi 1", activity.hello);
        assertTrue(activity.helloOnMain);
    }

    @Test
    public void failedRequestReachesTheErrorHandlersListener() {
        TestApp app = (TestApp) RuntimeEnvironment.getApplication();
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        activity.load("missing");
        waitFor(() -> !app.errors.isEmpty());
        // The path missing gets status 500 from the server, which arrives as an HttpException in
        // TestApp's error list while onHello is never called.
        assertEquals(500, ((HttpException) app.errors.get(0)).code());
        assertNull(activity.hello);
    }

    @Test
    public void cachedProviderAnswersFromCacheUntilLifetimeEndsOrEvicted() throws Exception {
        TestApp app = (TestApp) RuntimeEnvironment.getApplication();
        HelloModel model = new HelloModel(app.getAppComponent().serviceManager());
        // The first call finds no cached entry and reaches the server (hit 1); the second is
        // served from memory with the same text.
        assertReply(model.cached(false).blockingFirst(), Source.CLOUD, "hi 1");
        assertReply(model.cached(false).blockingFirst(), Source.MEMORY, "hi 1");
        // A second ServiceManager over the same cache directory starts with an empty memory layer,
        // so its answer comes from disk.
        ServiceManager restarted = new ServiceManager(new File(app.getCacheDir(), "rxcache"), CookieJar.NO_COOKIES);
        assertReply(new HelloModel(restarted).cached(false).blockingFirst(), Source.PERSISTENCE, "hi 1");

        // Passing true evicts the key, which forces hit 2 from the network; the following call
        // then reads it from memory.
        assertReply(model.cached(true).blockingFirst(), Source.CLOUD, "hi 2");
        assertReply(model.cached(false).blockingFirst(), Source.MEMORY, "hi 2");
        // Sleeps past the one-second LifeCache on Cache.hello, so the entry expires and hit 3
        // comes from the network.
        Thread.sleep(1100);
        assertReply(model.cached(false).blockingFirst(), Source.CLOUD, "hi 3");
    }

    private static void assertReply(Reply<TestScreens.Hello> reply, Source source, String text) {
        assertEquals(source, reply.getSource());
        assertEquals(text, reply.getData().text);
    }

    /**
     * Idles the main looper in a busy loop until the condition holds or five seconds pass; on
     * timeout it returns without failing, leaving the caller's next assertion to report it.
     */
    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
