// Stand-in for the game's backend (accounts, cloud archives, gift codes, remote config, analytics
// and region, purchase verification), which can't be had here: one small HTTP server on this
// machine (JDK com.sun.net.httpserver), state in memory, seed data from seed.json beside it. It
// prints one line per request. The manifest's backend addresses point at PORT on 127.0.0.1.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class StandInBackend {

    /** The port of the manifest's backend addresses. */
    public static final int PORT = 18611;

    private static HttpServer server;

    /** Starts the server with fresh state from the seed file; does nothing while it runs. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        JSONObject seed = readJson("/backend/seed.json");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        AuthRoutes.register(server, seed);
        WeChatOAuthRoutes.register(server, seed);
        StorageRoutes.register(server, seed);
        DataRoutes.register(server, seed);
        PurchaseRoutes.register(server, seed);
        GameOpsRoutes.register(server, seed);
        server.start();
        System.out.println("[backend] listening on 127.0.0.1:" + PORT);
    }

    /** Stops the server, so that the app finds no backend. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Reads a JSON file from the class path. */
    public static JSONObject readJson(String resource) {
        try (InputStream in = StandInBackend.class.getResourceAsStream(resource)) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + resource, e);
        }
    }

    /** The request's body as a JSON object; an empty body gives an empty object. */
    static JSONObject body(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        exchange.getRequestBody().transferTo(bytes);
        String text = bytes.toString(StandardCharsets.UTF_8.name()).trim();
        try {
            return text.isEmpty() ? new JSONObject() : new JSONObject(text);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /** The request's query parameters. */
    static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }

    /** Prints the request's line and sends the answer as JSON. */
    static void reply(HttpExchange exchange, int status, JSONObject answer, String note) throws IOException {
        System.out.println("[backend] " + exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath()
                + " -> " + status + (note == null || note.isEmpty() ? "" : " " + note));
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
