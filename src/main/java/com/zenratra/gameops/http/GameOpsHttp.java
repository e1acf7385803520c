/*
 * Sends a JSON body as an HTTP POST with the shared game-ops configuration and passes the result
 * on to an optional caller callback.
 */
package com.zenratra.gameops.http;

import com.zenratra.gameops.data.GameOpsConfig;
import com.zenratra.utils.http.HttpUtils;
import com.zenratra.utils.http.Response;
import com.zenratra.utils.http.XCallback;

import java.util.HashMap;
import java.util.Map;

public class GameOpsHttp {

    public static void postJson(String url, String json, final HttpCallback callback) {

        Map<String, String> header= new HashMap<>();
        header.put("Content-Type", "application/json");
        // String.getBytes() encodes the body in the platform default charset. A null callback is
        // allowed, and then both outcomes are dropped.
        HttpUtils.post(url, GameOpsConfig.getConfig(), null, true, header, json.getBytes(), new XCallback() {
            @Override
            public void onFailure(Response response, int code, String errmsg) {
                if( callback != null ) callback.onFailure(code, errmsg);
            }

            @Override
            public void onResponse(Response response) {
                if( callback != null ) callback.onResponse(response);
            }
        });
    }
}
