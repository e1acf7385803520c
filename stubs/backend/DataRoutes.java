// Part of the stand-in for the game's backend: analytics (events, user properties), region, and
// remote config with its A/B test experiments, from seed.json.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DataRoutes {

    /** What the analytics routes took, one printed note per event or user property. */
    public static final List<String> received = new CopyOnWriteArrayList<>();
    /** The experiments /config gives; a test may change them. */
    public static JSONObject experiments;

    private static JSONObject seed;

    static void register(HttpServer server, JSONObject seedData) {
        received.clear();
        seed = seedData;
        try {
            experiments = new JSONObject(seed.getJSONObject("experiments").toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        server.createContext("/data/init", exchange -> StandInBackend.reply(exchange, 200, new JSONObject(), ""));
        server.createContext("/data/event", exchange -> track(exchange, "event", "name"));
        server.createContext("/data/user", exchange -> track(exchange, "user", "operation"));
        server.createContext("/data/region", exchange -> answer(exchange, "region", seed.opt("region")));
        server.createContext("/config", exchange -> answer(exchange, "config", seed.opt("config")));
    }

    private static void track(HttpExchange exchange, String kind, String key) throws IOException {
        JSONObject body = StandInBackend.body(exchange);
        String note = kind + " user=" + body.optString("user") + " " + key + "=" + body.optString(key)
                + " properties=" + body.optJSONObject("properties");
        received.add(note);
        StandInBackend.reply(exchange, 200, new JSONObject(), note);
    }

    /** Answers {key: value}; the config answer also carries the experiments. */
    private static void answer(HttpExchange exchange, String key, Object value) throws IOException {
        try {
            JSONObject answer = new JSONObject().put(key, value);
            if (key.equals("config")) {
                answer.put("experiments", experiments);
            }
            StandInBackend.reply(exchange, 200, answer, answer.toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
