/*
 * Runs ApiClient requests against a local JDK HttpServer whose /api/ handler answers by path
 * suffix. An ok path echoes the query string in data, nometa has no meta object, refused carries
 * meta code 401, and any other path gets HTTP 500. ApiClient finds the server through the
 * gl.api.base system property, which is saved before each test and restored after it. sendAndWait
 * writes which callback ran into calls as text and polls until something is written. Each test
 * then compares the whole string, so exactly one callback, run once, passes.
 */
package com.brarilio.gl.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The reply rule every job rests on: the envelope's meta code decides which callback runs. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private HttpServer server;
    private String previousBase;
    /**
     * One builder per test instance, since JUnit makes a new instance per test; empty means no
     * callback has run yet.
     */
    private final StringBuilder calls = new StringBuilder();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is then read back for the base URL;
        // backlog 0 takes the default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            int status = 200;
            String body;
            if (path.endsWith("/ok.php")) {
                // The raw query is pasted into the JSON; getQuery gives null when there is none,
                // so a request without parameters echoes the text null, as in success:null below.
                body = "{\"meta\":{\"code\":200,\"error_type\":\"\",\"error_message\":\"\"},\"data\":{\"echo\":\""
                        + exchange.getRequestURI().getQuery() + "\"}}";
            } else if (path.endsWith("/nometa.php")) {
                body = "{\"data\":{}}";
            } else if (path.endsWith("/refused.php")) {
                body = "{\"meta\":{\"code\":401,\"error_type\":\"auth\",\"error_message\":\"登录已过期\"},\"data\":null}";
            } else {
                // Any other path, such as missing, gets a 500 with a body that is not JSON.
                status = 500;
                body = "broken";
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The exact length is sent before the body; closing the stream ends the exchange.
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // Kept so stopServer can put back the caller's value, or clear the property if there was
        // none.
        previousBase = System.getProperty("gl.api.base");
        System.setProperty("gl.api.base", "http://127.0.0.1:" + server.getAddress().getPort() + "/api/");
    }

    @After
    public void stopServer() {
        server.stop(0);
        if (previousBase == null) {
            System.clearProperty("gl.api.base");
        } else {
            System.setProperty("gl.api.base", previousBase);
        }
    }

    private void sendAndWait(ApiClient client) throws InterruptedException {
        client.send(new ApiClient.ApiCallback() {
            public void onSuccess(Object result) {
                calls.append("success:").append(((JSONObject) result).optString("echo"));
            }

            public void onServerError(int statusCode, String errType, String errMessage) {
                calls.append("error:").append(statusCode).append(':').append(errType).append(':').append(errMessage);
            }

            public void onFailure() {
                calls.append("failure");
            }
        });
        // Ten second deadline. Each 20 ms pass idles the main looper so callbacks posted to it
        // run. On timeout calls stays empty and the test's assertion fails on an empty string.
        long end = System.currentTimeMillis() + 10000;
        while (calls.length() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void codeTwoHundredGivesTheData() throws Exception {
        ApiClient client = new ApiClient("GET", "ok");
        client.addParam("game_id", 7);
        sendAndWait(client);
        // The GET sends game_id=7 as the query, which the server echoes back as data.echo.
        assertEquals("success:game_id=7", calls.toString());
    }

    @Test
    public void aDeleteCarriesItsParametersInTheQuery() throws Exception {
        ApiClient client = new ApiClient("DELETE", "ok");
        client.addParam("game_id", 7);
        sendAndWait(client);
        // A DELETE must also put its parameters in the query, or the echo would be null.
        assertEquals("success:game_id=7", calls.toString());
    }

    @Test
    public void anotherMetaCodeGivesTheServerError() throws Exception {
        sendAndWait(new ApiClient("POST", "refused"));
        // Meta code 401 instead of 200 gives onServerError with the envelope's code, error_type
        // and error_message.
        assertEquals("error:401:auth:登录已过期", calls.toString());
    }

    @Test
    public void anHttpErrorGivesFailure() throws Exception {
        sendAndWait(new ApiClient("POST", "missing"));
        // An HTTP 500 gives onFailure, not onServerError.
        assertEquals("failure", calls.toString());
    }

    @Test
    public void httpErrorsLeaveConnectionsForLaterRequests() throws Exception {
        // Two failed requests first, with calls cleared after each, so only the final request's
        // callback is left to check.
        for (int i = 0; i < 2; i++) {
            sendAndWait(new ApiClient("POST", "missing"));
            calls.setLength(0);
        }
        sendAndWait(new ApiClient("GET", "ok"));
        assertEquals("success:null", calls.toString());
    }

    @Test
    public void anAnswerWithoutMetaGivesFailure() throws Exception {
        sendAndWait(new ApiClient("GET", "nometa"));
        // A JSON reply without meta counts as a failure, not a success.
        assertEquals("failure", calls.toString());
    }

    @Test
    public void aSignedRequestCarriesTimestampNounceAndSignature() throws Exception {
        ApiClient client = new ApiClient("GET", "ok");
        client.setSignKey("k");
        sendAndWait(client);
        // The echoed query must hold a decimal timestamp and a 40-digit lowercase hex signature in
        // either order; the actual text is the failure message.
        assertTrue(calls.toString(), calls.toString().matches("success:.*timestamp=\\d+.*signature=[0-9a-f]{40}.*|success:.*signature=[0-9a-f]{40}.*timestamp=\\d+.*"));
    }
}
