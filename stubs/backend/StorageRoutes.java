// Stand-in for the cloud-archive part of the game's backend: keeps each user's archive (values
// and time) in memory, merges the changed keys a save sends and gives the archive back.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class StorageRoutes {

    /** userid -> {"time": millis, "archives": {key: value}} */
    private static Map<String, JSONObject> users;

    public static void register(HttpServer server, JSONObject seed) {
        users = new HashMap<>();
        server.createContext("/storage/save", StorageRoutes::save);
        server.createContext("/storage/load", StorageRoutes::load);
    }

    /** Body {userid, time, archives}: the keys are merged into the user's archive, which takes the time. */
    private static void save(HttpExchange exchange) throws IOException {
        JSONObject body = StandInBackend.body(exchange);
        String userid = body.optString("userid");
        JSONObject changed = body.optJSONObject("archives");
        try {
            if (userid.isEmpty() || changed == null) {
                StandInBackend.reply(exchange, 400, new JSONObject().put("msg", "userid and archives required"), "");
                return;
            }
            JSONObject stored;
            synchronized (users) {
                stored = users.get(userid);
                if (stored == null) {
                    stored = new JSONObject().put("archives", new JSONObject());
                    users.put(userid, stored);
                }
                JSONObject values = stored.getJSONObject("archives");
                for (Iterator<String> keys = changed.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    values.put(key, changed.getString(key));
                }
                stored.put("time", body.optLong("time"));
            }
            StandInBackend.reply(exchange, 200, new JSONObject().put("userid", userid).put("time", stored.getLong("time")),
                    "user " + userid + ", " + changed.length() + " keys");
        } catch (org.json.JSONException e) {
            StandInBackend.reply(exchange, 400, new JSONObject(), e.getMessage());
        }
    }

    /** ?userid=: the user's archive; time 0 and no keys when nothing was stored. */
    private static void load(HttpExchange exchange) throws IOException {
        String userid = StandInBackend.query(exchange).getOrDefault("userid", "");
        try {
            if (userid.isEmpty()) {
                StandInBackend.reply(exchange, 400, new JSONObject().put("msg", "userid required"), "");
                return;
            }
            JSONObject answer;
            synchronized (users) {
                JSONObject stored = users.get(userid);
                answer = new JSONObject(stored == null ? "{\"time\":0,\"archives\":{}}" : stored.toString());
            }
            StandInBackend.reply(exchange, 200, answer.put("userid", userid),
                    "user " + userid + ", " + answer.getJSONObject("archives").length() + " keys");
        } catch (org.json.JSONException e) {
            StandInBackend.reply(exchange, 400, new JSONObject(), e.getMessage());
        }
    }
}
