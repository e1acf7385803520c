/*
 * Both query and activate go through post, which builds a JSON request of cdkey, channel, platform
 * and optional params, encrypts it, and posts it to the base URL plus the path. It then decrypts
 * the reply and hands its code, msg and object to an Answer that maps them onto the caller's
 * listener. init sets the URL, channel and platform that every request shares, so it must run
 * first.
 */
package com.zenratra.gameops;

import android.content.Context;

import com.zenratra.gameops.encrypt.AesCipher;
import com.zenratra.gameops.http.GameOpsHttp;
import com.zenratra.gameops.http.HttpCallback;
import com.zenratra.utils.AppUtils;
import com.zenratra.utils.DLog;
import com.zenratra.utils.http.Response;

import org.json.JSONObject;

/**
 * Gift codes at the game-ops backend (manifest meta-data ZENRATRA_GAMEOPS_URL): query a code's
 * content, activate a code. Requests and answers are JSON objects sent AES-encrypted as
 * {"data": "..."}; an answer's "code" is 0 on success, else an error code with "msg".
 */
public class YFGameCode {

    /** Error code of a request or an answer that can't be encoded or read. */
    private static final int ERROR_ANSWER = -2;

    /**
     * Set only by init; post reads all three on every request.
     */
    private static String baseUrl;
    private static String channel;
    private static String platform;

    /** A request's outcome: code 0 with the decrypted answer, or an error code with a message. */
    private interface Answer {
        void onAnswer(int code, String msg, JSONObject answer);
    }

    public static void init(Context context, String channel, String platform) {
        baseUrl = AppUtils.getMetaDataInApp(context, "ZENRATRA_GAMEOPS_URL");
        YFGameCode.channel = channel;
        YFGameCode.platform = platform;
    }

    public static void query(String cdkey, final GCQueryListener listener) {
        post("/query", cdkey, null, new Answer() {
            @Override
            public void onAnswer(int code, String msg, JSONObject answer) {
                if (code != 0) {
                    listener.onFailed(code, msg);
                } else {
                    listener.onCompleted(new GameCode(answer.optString("cdkey"), answer.optString("content")));
                }
            }
        });
    }

    public static void activate(final String cdkey, String params, final GCActivateListener listener) {
        post("/activate", cdkey, params, new Answer() {
            @Override
            public void onAnswer(int code, String msg, JSONObject answer) {
                if (code != 0) {
                    // The error reports the caller's cdkey, because on failure the answer object
                    // is null.
                    listener.onError(cdkey, code, msg);
                } else {
                    // Success reports the cdkey echoed by the backend, not the one passed in.
                    listener.onCompleted(answer.optString("cdkey"));
                }
            }
        });
    }

    private static void post(String path, String cdkey, String params, final Answer callback) {
        try {
            JSONObject request = new JSONObject()
                    .put("cdkey", cdkey)
                    .put("channel", channel)
                    .put("platform", platform);
            // When params is null the key is left out, so a query request never carries it.
            if (params != null) {
                request.put("params", params);
            }
            String data = AesCipher.encryptString(request.toString());
            GameOpsHttp.postJson(baseUrl + path, new JSONObject().put("data", data).toString(), new HttpCallback() {
                @Override
                public void onFailure(int code, String errmsg) {
                    callback.onAnswer(code, errmsg, null);
                }

                @Override
                public void onResponse(Response response) {
                    JSONObject answer;
                    // A body that is not JSON, has no "data", fails to decrypt or decrypts to
                    // non-JSON all end up as ERROR_ANSWER.
                    try {
                        answer = new JSONObject(AesCipher.decryptString(new JSONObject(response.getBody()).getString("data")));
                    } catch (Exception e) {
                        DLog.e(e);
                        callback.onAnswer(ERROR_ANSWER, "unreadable answer", null);
                        return;
                    }
                    // optInt defaults to ERROR_ANSWER, so an answer lacking "code" is treated as
                    // error -2, never as success.
                    callback.onAnswer(answer.optInt("code", ERROR_ANSWER), answer.optString("msg"), answer);
                }
            });
        } catch (Exception e) {
            // Reached when building or encrypting the request throws, before anything is sent; a
            // null exception message becomes the text "null".
            DLog.e(e);
            callback.onAnswer(ERROR_ANSWER, String.valueOf(e.getMessage()), null);
        }
    }
}
