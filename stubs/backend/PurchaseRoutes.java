// Part of the stand-in for the game's backend: purchase verification. POST /purchase takes the
// purchase as JSON and checks it as the game's server does with Google: the product must be one
// the store sells (the billing stand-in's catalogue), token and order must be present, and an
// order is verified only once. It answers {"code", "msg"} with the HTTP status as code: 200
// verified, 404 unknown product, 400 token or order missing, 409 order already verified.
package backend;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PurchaseRoutes {

    /** The orders verified so far. */
    private static Set<String> verified;

    public static void register(HttpServer server, JSONObject seed) {
        verified = new HashSet<>();
        JSONArray products = StandInBackend.readJson("/com/android/billingclient/api/catalogue.json").optJSONArray("products");
        Set<String> known = new HashSet<>();
        for (int i = 0; i < products.length(); i++) {
            known.add(products.optJSONObject(i).optString("productId"));
        }
        server.createContext("/purchase", exchange -> {
            JSONObject purchase = StandInBackend.body(exchange);
            String orderId = purchase.optString("orderId");
            int code;
            String msg;
            synchronized (PurchaseRoutes.class) {
                if (!known.contains(purchase.optString("productId"))) {
                    code = 404;
                    msg = "unknown product " + purchase.optString("productId");
                } else if (purchase.optString("purchaseToken").isEmpty() || orderId.isEmpty()) {
                    code = 400;
                    msg = "token or order missing";
                } else if (!verified.add(orderId)) {
                    code = 409;
                    msg = "order " + orderId + " already verified";
                } else {
                    code = 200;
                    msg = "order " + orderId + " verified";
                }
            }
            StandInBackend.reply(exchange, code, new JSONObject(Map.of("code", code, "msg", msg)), msg);
        });
    }
}
