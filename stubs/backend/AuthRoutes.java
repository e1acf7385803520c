// Part of the stand-in for the game's backend: the account service. Each account gets a userid and
// an archive id; an account may be bound to one outside account (stype + saccount). Requests and
// answers are plain JSON; a failure answers {"code", "msg"} with the HTTP status as code.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Answers each /auth/ request under one lock from in-memory maps, which register empties and
 * restarts at userid 100001, so accounts last only while this process runs. A request's userid
 * picks the account, and its stype and saccount form the binding key. Bind moves the account's
 * single binding to the new key, unbind clears it, and social reuses the bound account or creates
 * a new one.
 */
public class AuthRoutes {

    /** Accounts by userid. */
    private static Map<String, JSONObject> accounts;
    /** Userids by "stype:saccount". */
    private static Map<String, String> bindings;
    private static int nextId;

    public static void register(HttpServer server, JSONObject seed) {
        accounts = new HashMap<>();
        bindings = new HashMap<>();
        nextId = 100001;
        server.createContext("/auth/", AuthRoutes::handle);
    }

    private static synchronized void handle(HttpExchange exchange) throws IOException {
        String route = exchange.getRequestURI().getPath().substring("/auth/".length());
        JSONObject request = StandInBackend.body(exchange);
        JSONObject user = accounts.get(request.optString("userid"));
        String key = request.optString("stype") + ":" + request.optString("saccount");
        try {
            switch (route) {
                case "register":
                    user = create("", "", request.optString("extra"));
                    break;
                case "social":
                    if (request.optString("stype").isEmpty() || request.optString("saccount").isEmpty()) {
                        fail(exchange, 400, "stype or saccount missing");
                        return;
                    }
                    user = bindings.containsKey(key) ? accounts.get(bindings.get(key))
                            : create(request.optString("stype"), request.optString("saccount"), "");
                    break;
                case "login":
                case "update":
                case "bind":
                case "unbind":
                    if (user == null) {
                        fail(exchange, 404, "no user " + request.optString("userid"));
                        return;
                    }
                    if (route.equals("update")) {
                        for (String field : new String[] {"name", "icon", "country"}) {
                            if (!request.optString(field).isEmpty()) {
                                user.put(field, request.optString(field));
                            }
                        }
                    } else if (route.equals("bind")) {
                        if (bindings.containsKey(key) && !bindings.get(key).equals(user.getString("userid"))) {
                            fail(exchange, 409, key + " is bound to another user");
                            return;
                        }
                        bindings.remove(user.getString("stype") + ":" + user.getString("saccount"));
                        bindings.put(key, user.getString("userid"));
                        user.put("stype", request.optString("stype")).put("saccount", request.optString("saccount"));
                    } else if (route.equals("unbind")) {
                        if (!user.getString("userid").equals(bindings.get(key))) {
                            fail(exchange, 409, key + " is not bound to this user");
                            return;
                        }
                        bindings.remove(key);
                        user.put("stype", "").put("saccount", "");
                    }
                    break;
                case "fetch":
                    JSONArray ids = request.optJSONArray("ids");
                    JSONArray infos = new JSONArray();
                    for (int i = 0; ids != null && i < ids.length(); i++) {
                        JSONObject found = accounts.get(ids.optString(i));
                        if (found != null) {
                            infos.put(new JSONObject().put("userid", found.get("userid")).put("name", found.get("name"))
                                    .put("icon", found.get("icon")).put("country", found.get("country")));
                        }
                    }
                    StandInBackend.reply(exchange, 200, new JSONObject().put("infos", infos), infos.length() + " infos");
                    return;
                default:
                    fail(exchange, 404, "no route " + route);
                    return;
            }
            StandInBackend.reply(exchange, 200, new JSONObject().put("user", user), "userid=" + user.getString("userid"));
        } catch (Exception e) {
            fail(exchange, 500, String.valueOf(e));
        }
    }

    private static JSONObject create(String stype, String saccount, String appid) throws Exception {
        String userid = String.valueOf(nextId++);
        JSONObject user = new JSONObject().put("userid", userid).put("archiveid", "arc" + userid)
                .put("stype", stype).put("saccount", saccount).put("appid", appid)
                .put("name", "").put("icon", "").put("country", "");
        accounts.put(userid, user);
        if (!stype.isEmpty()) {
            bindings.put(stype + ":" + saccount, userid);
        }
        return user;
    }

    private static void fail(HttpExchange exchange, int status, String msg) throws IOException {
        try {
            StandInBackend.reply(exchange, status, new JSONObject().put("code", status).put("msg", msg), msg);
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
    }
}
