/*
 * Queues or posts analytics records as JSON. Each track call builds a body from the current
 * account, one key/value naming the record, and the properties. It then either stores that body in
 * pending, while init has not run, or posts it to the data URL plus a path. init reads the URL,
 * flushes the queue in order and then posts to /init, and getRegion reads the "region" field from
 * a GET. Requests are async, so callbacks arrive on the main looper.
 */
package com.zenratra.sdk.dataacqu;

import android.content.Context;
import android.util.Log;

import com.zenratra.sdk.dataacqu.listener.AcquInitCallBack;
import com.zenratra.sdk.dataacqu.listener.RegionCallback;
import com.zenratra.utils.AppUtils;
import com.zenratra.utils.DLog;
import com.zenratra.utils.http.HttpConfig;
import com.zenratra.utils.http.HttpUtils;
import com.zenratra.utils.http.Response;
import com.zenratra.utils.http.XCallback;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Analytics: sends events and user properties, with the logged-in account, to the backend
 * (manifest setting ZENRATRA_DATA_URL) and asks it for the player's region. What is tracked before
 * init is sent once init has run. Callbacks come on the main looper.
 */
public class YFDataAgent {

    private static final String TAG = "YFDataAgent";
    /**
     * Ten-second connect and read time-outs for every request this class makes.
     */
    private static final HttpConfig CONFIG = new HttpConfig(10000, 10000);

    private static boolean logSwitch;
    private static String dataUrl;
    private static String account = "";
    /**
     * Records tracked before init, each as {path, body}. Its monitor also guards dataUrl, so a
     * concurrent record is either queued before the flush or sees the URL already set, and is
     * never lost between the two.
     */
    private static final List<Object[]> pending = new ArrayList<>();

    public static void setLogSwitch(boolean on) {
        logSwitch = on;
    }

    public static void init(Context context, final AcquInitCallBack callBack) {
        synchronized (pending) {
            // Set under the lock. getMetaDataInApp returns "" for a missing key, so after this
            // dataUrl is never null and nothing more is queued.
            dataUrl = AppUtils.getMetaDataInApp(context, "ZENRATRA_DATA_URL");
            for (Object[] item : pending) {
                send((String) item[0], (JSONObject) item[1]);
            }
            // Cleared after sending, so a second init call does not post these records again.
            pending.clear();
        }
        HttpUtils.post(dataUrl + "/init", CONFIG, null, true, null, null, new XCallback() {
            @Override
            public void onFailure(Response response, int code, String errmsg) {
                DLog.e("[YFDataAgent] init failed: " + code + " " + errmsg);
                callBack.onInitFailed(errmsg);
            }

            @Override
            public void onResponse(Response response) {
                callBack.onInitSuccess();
            }
        });
    }

    /**
     * Sends later events with this account id; the second value is not used here.
     */
    public static void setLoginAccount(String accountId, String extra) {
        // A null id is stored as "", so the "user" field is never JSON null; records already built
        // or queued keep the account they were built with.
        account = accountId == null ? "" : accountId;
    }

    public static void trackEvents(String eventName, Map<String, String> properties) {
        track("/event", "name", eventName, properties);
    }

    /**
     * Sends the experiment path as an event.
     */
    public static void abTesttranEven(String experimentPath, Map<String, String> properties) {
        trackEvents(experimentPath, properties);
    }

    public static void trackUserSetOnce(Map<String, String> properties) {
        track("/user", "operation", "set_once", properties);
    }

    public static void trackUserSet(Map<String, String> properties) {
        track("/user", "operation", "set", properties);
    }

    public static void trackUserAdd(Map<String, String> properties) {
        track("/user", "operation", "add", properties);
    }

    public static void getRegion(final RegionCallback callback) {
        HttpUtils.get(dataUrl + "/region", CONFIG, null, true, null, new XCallback() {
            @Override
            public void onFailure(Response response, int code, String errmsg) {
                callback.onRegFailed(errmsg);
            }

            @Override
            public void onResponse(Response response) {
                try {
                    // A body that is not JSON or lacks "region" throws, and that is reported
                    // through onRegFailed with the exception message.
                    callback.onRegSuccess(new JSONObject(response.getBody()).getString("region"));
                } catch (Exception e) {
                    callback.onRegFailed(String.valueOf(e.getMessage()));
                }
            }
        });
    }

    private static void track(String path, String key, String value, Map<String, String> properties) {
        try {
            // The body is built now, so it carries the account set at call time. For
            // trackEvents("level_up", {"lvl":"3"}) with no login it is
            // {"user":"","name":"level_up","properties":{"lvl":"3"}}, posted to /event.
            JSONObject body = new JSONObject().put("user", account).put(key, value)
                    .put("properties", new JSONObject(properties));
            if (logSwitch) {
                Log.d(TAG, path + " " + body);
            }
            synchronized (pending) {
                if (dataUrl == null) {
                    pending.add(new Object[] {path, body});
                    return;
                }
            }
            // Posted outside the lock, once init has set the URL.
            send(path, body);
        } catch (Exception e) {
            // Any exception while building or logging the body ends here, and that one record is
            // dropped.
            DLog.e(e);
        }
    }

    private static void send(final String path, JSONObject body) {
        HttpUtils.post(dataUrl + path, CONFIG, null, true, null, body.toString().getBytes(StandardCharsets.UTF_8),
                new XCallback() {
                    @Override
                    public void onFailure(Response response, int code, String errmsg) {
                        DLog.e("[YFDataAgent] " + path + " failed: " + code + " " + errmsg);
                    }

                    @Override
                    public void onResponse(Response response) {
                    }
                });
    }
}
