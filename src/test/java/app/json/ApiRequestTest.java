/*
 * Runs ApiRequest against a local HttpServer that records each posted body and answers with fixed
 * text after a chosen delay. call() points the "webservice" pref at that server, sends a notasjson
 * request and turns the callback's result, error flag and error type into a three-slot array. The
 * tests cover a parsed answer, a timeout, a failed connection and a body that isn't JSON.
 */
package app.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.jalvera.androidupsanet.models.NameValuePair;
import com.jalvera.androidupsanet.models.Respuesta;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.image.AppUtils;
import app.image.Prefs;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private String lastBody = "";

    /** A throwaway server that answers every post with the given text after the given delay. */
    private String serve(String reply, long delayMillis) throws Exception {
        // Port 0 lets the system pick a free port, which the returned URL reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The body is kept so tests can check which form fields the request sent.
            lastBody = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            try {
                Thread.sleep(delayMillis);
            } catch (InterruptedException ignored) {
            }
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            } catch (Exception ignored) {
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/ws";
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    private Object[] call(String url) throws Exception {
        // Points ApiRequest at the given URL through the "webservice" pref.
        new Prefs(context).putString("webservice", url);
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("type", "notasjson"));
        Object[] outcome = new Object[3];
        ApiRequest request = new ApiRequest(context, params, "");
        // Slot 0 holds the result, slot 1 isError and slot 2 the error type; the message is not
        // kept.
        request.setCallback((result, isError, type, message) -> {
            outcome[0] = result;
            outcome[1] = isError;
            outcome[2] = type;
        });
        request.execute();
        // Polls up to 400 × 25 ms = 10 s until slot 2 has been set, idling the main looper so the
        // callback can run there.
        for (int i = 0; i < 400 && outcome[2] == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return outcome;
    }

    @Test
    public void answerArrivesAsRespuestaWithTheStandardFieldsSent() throws Exception {
        Object[] outcome = call(serve("{\"error\":0,\"datos\":\"[]\",\"mensaje\":\"ok\"}", 0));
        assertFalse((Boolean) outcome[1]);
        assertEquals("[]", ((Respuesta) outcome[0]).getData());
        // Besides the given type, the request adds plataform=ANDROID and an admreg field of its
        // own.
        assertTrue(lastBody.contains("type=notasjson"));
        assertTrue(lastBody.contains("plataform=ANDROID"));
        assertTrue(lastBody.contains("admreg="));
    }

    @Test
    public void slowServerIsATimeout() throws Exception {
        // A timeout of 1 against a 3000 ms reply delay makes the request give up before the answer
        // arrives.
        new Prefs(context).putInt("timeout", 1);
        Object[] outcome = call(serve("{}", 3000));
        assertTrue((Boolean) outcome[1]);
        assertEquals(AppUtils.ErrorType.timeoutException, outcome[2]);
    }

    @Test
    public void unreachableServerIsAGeneralError() throws Exception {
        int port;
        // Binds a free port and closes it at once, so nothing is listening there and the
        // connection fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Object[] outcome = call("http://127.0.0.1:" + port + "/ws");
        assertTrue((Boolean) outcome[1]);
        assertEquals(AppUtils.ErrorType.generalException, outcome[2]);
    }

    @Test
    public void malformedBodyIsARespuestaError() throws Exception {
        Object[] outcome = call(serve("<html>oops</html>", 0));
        // A reply that isn't JSON still arrives as a result rather than a transport error, with
        // the Respuesta's error field set to 1.
        assertFalse((Boolean) outcome[1]);
        assertEquals(1, ((Respuesta) outcome[0]).getError());
    }
}
