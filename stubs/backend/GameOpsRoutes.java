// Part of the stand-in for the game's backend: the gift-code routes of the game-ops service, over
// the codes in seed.json "giftCodes". Requests and answers are AES-encrypted JSON in {"data": ...},
// as the game-ops SDK sends them.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zenratra.gameops.encrypt.AesCipher;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class GameOpsRoutes {

    /** Error codes of the answers. */
    static final int UNKNOWN_CODE = 1001;
    static final int USED_CODE = 1002;

    /** The gift codes by code: content, used, and the params of their activation. */
    private static Map<String, JSONObject> codes;

    public static void register(HttpServer server, JSONObject seed) {
        codes = new HashMap<>();
        JSONArray gifts = seed.optJSONArray("giftCodes");
        for (int i = 0; gifts != null && i < gifts.length(); i++) {
            JSONObject gift = gifts.optJSONObject(i);
            codes.put(gift.optString("code"), gift);
        }
        server.createContext("/gameops/query", exchange -> handle(exchange, false));
        server.createContext("/gameops/activate", exchange -> handle(exchange, true));
    }

    private static synchronized void handle(HttpExchange exchange, boolean activate) throws IOException {
        JSONObject reply = new JSONObject();
        String note;
        try {
            JSONObject request = new JSONObject(AesCipher.decryptString(StandInBackend.body(exchange).getString("data")));
            String cdkey = request.optString("cdkey");
            JSONObject gift = codes.get(cdkey);
            JSONObject answer = new JSONObject().put("code", 0).put("cdkey", cdkey);
            if (gift == null) {
                answer.put("code", UNKNOWN_CODE).put("msg", "unknown code");
            } else if (!activate) {
                answer.put("content", gift.getString("content"));
            } else if (gift.optBoolean("used")) {
                answer.put("code", USED_CODE).put("msg", "code already used");
            } else {
                gift.put("used", true).put("params", request.optString("params"));
            }
            reply.put("data", AesCipher.encryptString(answer.toString()));
            note = cdkey + " -> " + answer.getInt("code");
        } catch (Exception e) {
            StandInBackend.reply(exchange, 400, reply, "unreadable request: " + e);
            return;
        }
        StandInBackend.reply(exchange, 200, reply, note);
    }
}
