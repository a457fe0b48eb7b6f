/*
 * Exercises HttpClient against an in-process server on a free loopback port. It covers query
 * joining, GET and the three POST forms with their content types, an asynchronous POST whose
 * callback arrives on the main looper, and the code 0 given when a request times out or finds no
 * server. Each test gets a fresh server, started before it and stopped after it.
 */
package com.ly.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Requests against a server on 127.0.0.1 that answers with the method, query, content type and
 * body it got; /slow answers after 2 s.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    private HttpServer server;
    private String url;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the operating system choose a free port, which is read back to build the
        // base URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            if (exchange.getRequestURI().getPath().equals("/slow")) {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    // An interrupted sleep returns without sending any response.
                    return;
                }
            }
            String reply = exchange.getRequestMethod() + " " + exchange.getRequestURI().getQuery() + " "
                    + exchange.getRequestHeaders().getFirst("Content-Type") + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            // The content length is the UTF-8 byte count, which differs from the string length for
            // non-ASCII text.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Builds an insertion-ordered map from alternating keys and values, so the joined query order
     * is predictable. An odd count fails on the missing value.
     */
    private static Map<String, String> params(String... keyValues) {
        Map<String, String> params = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        return params;
    }

    @Test
    public void urlJointAddsTheQueryOnce() {
        assertEquals("http://a.test/p?x=1&y=2", HttpClient.urlJoint("http://a.test/p", params("x", "1", "y", "2")));
        // An existing query is kept and the new pairs are appended after it with &. A null map
        // leaves the URL unchanged.
        assertEquals("http://a.test/p?v=0&x=1&y=2", HttpClient.urlJoint("http://a.test/p?v=0", params("x", "1", "y", "2")));
        assertEquals("http://a.test/p", HttpClient.urlJoint("http://a.test/p", null));
    }

    @Test
    public void getAndPostsSendTheirParametersAndBodies() throws Exception {
        HttpClient client = new HttpClient();
        HttpResponse response = client.get(url + "/get", params("level", "3"));
        assertEquals(200, response.getCode());
        // The reply echoes method, query, content type and body, so a GET shows null for the
        // content type and an empty body.
        assertEquals("GET level=3 null ", response.getBody());

        assertEquals("POST null text/plain; charset=utf-8 hi", client.post(url, "hi").getBody());
        // A null form value is sent as an empty value, which gives b= in the body.
        assertEquals("POST null application/x-www-form-urlencoded a=1&b=", client.postForm(url, params("a", "1", "b", null)).getBody());
        String json = client.postJson(url, params("name", "ly")).getBody();
        assertTrue(json, json.startsWith("POST null application/json; charset=utf-8 "));
        // Only the part from the first brace is parsed, which skips the echoed prefix.
        assertEquals("ly", new JSONObject(json.substring(json.indexOf('{'))).getString("name"));
    }

    @Test
    public void asyncRequestsAnswerOnTheUiThread() throws Exception {
        HttpResponse[] answer = {null};
        Thread[] thread = {null};
        new HttpClient().postJsonAsync(url, "{\"k\":1}", response -> {
            answer[0] = response;
            thread[0] = Thread.currentThread();
        });
        // The request runs off the main thread. The test polls up to 100 times at 50 ms intervals
        // and idles the main looper each time so the posted callback can be delivered.
        for (int i = 0; i < 100 && answer[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("POST null application/json; charset=utf-8 {\"k\":1}", answer[0].getBody());
        assertEquals(Looper.getMainLooper().getThread(), thread[0]);
    }

    @Test
    public void aTimeoutOrNoServerGivesCodeZero() {
        HttpOptions options = new HttpOptions();
        options.readTimeout = 1;
        // A 1 s read timeout against the 2 s endpoint yields code 0 instead of an exception. Once
        // the server is stopped, the refused connection gives 0 too.
        assertEquals(0, new HttpClient(options).get(url + "/slow").getCode());
        server.stop(0);
        assertEquals(0, new HttpClient().post(url, "hi").getCode());
    }
}
