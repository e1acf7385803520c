// Part of the stand-in for outside services: WeChat's OAuth server (api.weixin.qq.com), whose four
// routes WeChatLogin calls: trade an authorization code for an access token, check a token, refresh
// it, and read the token's user. As WeChat's server does, it answers 200 with JSON and reports a
// failure as {"errcode", "errmsg"}. A code stands for a user's consent in WeChat's app: issueCode
// hands one out for a WeChat user; it is good for one trade. Tokens last 7200 seconds.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class WeChatOAuthRoutes {

    /** Users ({unionid, nickname}) by their unused authorization code, access token, refresh token. */
    private static Map<String, JSONObject> codes;
    private static Map<String, JSONObject> tokens;
    private static Map<String, JSONObject> refreshTokens;
    /** Expiry (ms) by access token. */
    private static Map<String, Long> expiries;

    public static void register(HttpServer server, JSONObject seed) {
        codes = new HashMap<>();
        tokens = new HashMap<>();
        refreshTokens = new HashMap<>();
        expiries = new HashMap<>();
        server.createContext("/sns/", WeChatOAuthRoutes::handle);
    }

    /** WeChat's app after the user agreed: an authorization code for this user. */
    public static synchronized String issueCode(String unionid, String nickname) {
        String code = "code-" + UUID.randomUUID();
        codes.put(code, new JSONObject(Map.of("unionid", unionid, "nickname", nickname)));
        return code;
    }

    private static synchronized void handle(HttpExchange exchange) throws IOException {
        String route = exchange.getRequestURI().getPath();
        Map<String, String> query = StandInBackend.query(exchange);
        JSONObject user = tokens.get(query.get("access_token"));
        if (user != null && System.currentTimeMillis() >= expiries.get(query.get("access_token"))) {
            user = null;
        }
        try {
            switch (route) {
                case "/sns/oauth2/access_token":
                    if (isEmpty(query.get("appid")) || isEmpty(query.get("secret"))) {
                        fail(exchange, 41002, "appid or secret missing");
                        return;
                    }
                    user = codes.remove(String.valueOf(query.get("code")));
                    if (user == null) {
                        fail(exchange, 40029, "invalid code");
                        return;
                    }
                    grant(exchange, user);
                    return;
                case "/sns/oauth2/refresh_token":
                    user = refreshTokens.get(String.valueOf(query.get("refresh_token")));
                    if (isEmpty(query.get("appid")) || user == null) {
                        fail(exchange, 40030, "invalid refresh_token");
                        return;
                    }
                    grant(exchange, user);
                    return;
                case "/sns/auth":
                case "/sns/userinfo":
                    if (user == null || !openId(user).equals(query.get("openid"))) {
                        fail(exchange, 40001, "invalid credential, access_token is invalid or not latest");
                        return;
                    }
                    JSONObject answer = route.equals("/sns/auth") ? new JSONObject().put("errcode", 0).put("errmsg", "ok")
                            : new JSONObject().put("openid", openId(user)).put("nickname", user.getString("nickname"))
                            .put("sex", 0).put("unionid", user.getString("unionid"));
                    StandInBackend.reply(exchange, 200, answer, "");
                    return;
                default:
                    fail(exchange, 40066, "invalid url");
            }
        } catch (Exception e) {
            fail(exchange, -1, String.valueOf(e));
        }
    }

    /** A new access token and refresh token for the user. */
    private static void grant(HttpExchange exchange, JSONObject user) throws Exception {
        String accessToken = "at-" + UUID.randomUUID();
        String refreshToken = "rt-" + UUID.randomUUID();
        tokens.put(accessToken, user);
        expiries.put(accessToken, System.currentTimeMillis() + 7200 * 1000L);
        refreshTokens.put(refreshToken, user);
        StandInBackend.reply(exchange, 200, new JSONObject().put("access_token", accessToken).put("expires_in", 7200)
                .put("refresh_token", refreshToken).put("openid", openId(user)).put("scope", "snsapi_userinfo")
                .put("unionid", user.getString("unionid")), user.getString("unionid"));
    }

    /** The user's id within the one app this server serves. */
    private static String openId(JSONObject user) {
        return "o-" + user.optString("unionid");
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    private static void fail(HttpExchange exchange, int errcode, String errmsg) throws IOException {
        try {
            StandInBackend.reply(exchange, 200, new JSONObject().put("errcode", errcode).put("errmsg", errmsg), errmsg);
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
    }
}
