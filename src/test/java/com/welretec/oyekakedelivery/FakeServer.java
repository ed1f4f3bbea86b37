package com.welretec.oyekakedelivery;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.welretec.oyekakedelivery.app.AppConfig;
import com.welretec.oyekakedelivery.helper.SQLiteHandler;
import com.welretec.oyekakedelivery.helper.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

/** Base of the tests: a fake of the app's server on loopback, with AppConfig.DELBOY_API at it. */
public abstract class FakeServer {
    /** Answers by selector (the query string), e.g. "delboy_login". */
    protected final Map<String, String> answers = new ConcurrentHashMap<>();
    /** An answer that fails with HTTP 500, which Volley reports as an error without a message. */
    protected static final String FAIL = "HTTP 500";
    /** How long each answer takes, in ms; requests are answered one at a time. */
    protected volatile long delay;
    /** Each request as "selector &form-body", decoded: "delboy_login &mobile=1&password=2&". */
    protected final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String selector = exchange.getRequestURI().getQuery();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(selector + " &" + URLDecoder.decode(body, "UTF-8"));
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            String answer = answers.getOrDefault(selector, "{}");
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(FAIL.equals(answer) ? 500 : 200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        AppConfig.DELBOY_API = "http://127.0.0.1:" + server.getAddress().getPort() + "/delboy_api.php";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }

    /** Whether a request to the selector posted all of the "key=value" params. */
    protected boolean sent(String selector, String... params) {
        synchronized (requests) {
            return requests.stream().anyMatch(r -> r.startsWith(selector + " ")
                    && Arrays.stream(params).allMatch(p -> r.contains("&" + p + "&")));
        }
    }

    protected long count(String selector) {
        synchronized (requests) {
            return requests.stream().filter(r -> r.startsWith(selector + " ")).count();
        }
    }

    /** Stores delivery person 7 and today's login session, as LoginActivity does. */
    protected static void loggedIn() {
        new SQLiteHandler(RuntimeEnvironment.getApplication()).addUser("Ravi", "9000000001", "9000000002", "North", "ravi@example.com", "7");
        new SessionManager(RuntimeEnvironment.getApplication()).setLogin(true, new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
    }
}
