/*
 * Runs ApiClient against a JDK HttpServer on a loopback port chosen by the system, found through
 * the guard.backend system property. The handler records the last path and body it received and
 * replies with whatever answer holds. These fields are volatile because the handler runs on the
 * server's own thread. await hands the enqueued result back to the test thread through a latch.
 */
package com.ralneza.library.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralneza.library.http.bean.Response;
import com.ralneza.library.http.exception.ConvertException;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    interface TestApi {
        /**
         * The doubled leading slash still reaches the server as /v1/echo, so the client collapses
         * it when joining the path.
         */
        @RequestUrl("//v1/echo")
        @Endpoint
        Call<Response<Echo>> echo(@NamedParam String body);

        /**
         * Each of the next three methods breaks one rule: no RequestUrl, a return type that is not
         * Call, or a parameter without NamedParam. create() accepts the interface, and the
         * rejection happens only when such a method is called.
         */
        @Endpoint
        Call<Response<Echo>> noUrl(@NamedParam String body);

        @RequestUrl("/v1/echo")
        @Endpoint
        Response<Echo> notACall(@NamedParam String body);

        @RequestUrl("/v1/echo")
        @Endpoint
        Call<Response<Echo>> unannotated(String body);
    }

    static class Echo {
        String name;
    }

    /**
     * This field is set before setUp defines guard.backend, so the client must look up the backend
     * address when a call is made, not when it is built.
     */
    private final TestApi api = new ApiClient.Builder().build().create(TestApi.class);
    private HttpServer server;
    private volatile String answer;
    private volatile String path;
    private volatile String body;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; a backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            path = exchange.getRequestURI().getPath();
            body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // answer must be set before any request arrives, because the handler reads it without
            // a null check.
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // Only host and port are given, with no scheme.
        System.setProperty("guard.backend", "127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("guard.backend");
    }

    /**
     * The response the callback got, or the Throwable of onFailure.
     */
    private static Object await(Call<Response<Echo>> call) throws InterruptedException {
        Object[] result = new Object[1];
        CountDownLatch done = new CountDownLatch(1);
        call.enqueue(new Callback<Response<Echo>>() {
            @Override
            public void onResponse(Call<Response<Echo>> call, Response<Echo> response) {
                result[0] = response;
                done.countDown();
            }

            @Override
            public void onFailure(Call<Response<Echo>> call, Throwable t) {
                result[0] = t;
                done.countDown();
            }
        });
        // Fails instead of hanging if neither callback arrives within ten seconds.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return result[0];
    }

    @Test
    @SuppressWarnings("unchecked")
    public void postsTheBodyToTheJoinedPathAndReadsTheEnvelope() throws Exception {
        answer = "{\"code\":0,\"data\":{\"name\":\"x\"}}";
        Response<Echo> response = (Response<Echo>) await(api.echo("{\"a\":1}"));
        assertEquals("/v1/echo", path);
        assertEquals("{\"a\":1}", body);
        // Code 0 counts as success, while code 5 does not, and its data is null because the reply
        // has none.
        assertTrue(ApiClient.isSuccess(response));
        assertEquals("x", response.getData().name);

        answer = "{\"code\":5,\"msg\":\"no\"}";
        response = (Response<Echo>) await(api.echo("{}"));
        assertFalse(ApiClient.isSuccess(response));
        assertNull(response.getData());
    }

    @Test
    public void refusesMethodsWithoutUrlCallTypeOrParameterAnnotation() {
        // Wrapping each call in a Runnable lets each one be tried on its own. fail() throws an
        // AssertionError, which the IllegalArgumentException catch does not swallow.
        Runnable[] calls = {() -> api.noUrl(""), () -> api.notACall(""), () -> api.unannotated("")};
        for (Runnable call : calls) {
            try {
                call.run();
                fail();
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    @Test
    public void anUnreadableAnswerFailsWithItsText() throws Exception {
        answer = "<html>";
        Object result = await(api.echo("{}"));
        assertTrue(result instanceof ConvertException);
        // The ConvertException keeps the raw body text that could not be parsed.
        assertEquals("<html>", ((ConvertException) result).getResponse());
    }

    @Test
    public void aRefusedConnectionReachesOnFailure() throws Exception {
        // Stopping the server first leaves the port closed, so the connection is refused.
        server.stop(0);
        assertTrue(await(api.echo("{}")) instanceof ConnectException);
    }
}
