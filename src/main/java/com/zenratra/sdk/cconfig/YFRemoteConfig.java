package com.zenratra.sdk.cconfig;

import android.content.Context;

import com.zenratra.sdk.cconfig.listener.ABTestConfigChangedListener;
import com.zenratra.sdk.cconfig.listener.ConfigStatusChangedListener;
import com.zenratra.utils.AppUtils;
import com.zenratra.utils.DLog;
import com.zenratra.utils.http.HttpConfig;
import com.zenratra.utils.http.HttpUtils;
import com.zenratra.utils.http.Response;
import com.zenratra.utils.http.XCallback;

import org.json.JSONObject;

/**
 * Remote config: init fetches the config values and the A/B test experiments from the backend
 * (manifest setting ZENRATRA_CONFIG_URL). Fetched values are read only once they are active.
 * Listeners are told on the main looper.
 */
public class YFRemoteConfig {

    private static final YFRemoteConfig instance = new YFRemoteConfig();

    private RemoteConfigSettings settings;
    private ConfigStatusChangedListener configListener;
    private ABTestConfigChangedListener abTestListener;
    private boolean abTestEnabled;
    private JSONObject fetched = new JSONObject();
    private JSONObject active = new JSONObject();
    private JSONObject experiments = new JSONObject();

    public static YFRemoteConfig getInstance() {
        return instance;
    }

    public void setConfigSettings(RemoteConfigSettings settings) {
        this.settings = settings;
    }

    public void setOnNewConfigfecthed(ConfigStatusChangedListener listener) {
        configListener = listener;
    }

    public void setABTestEnble(boolean enabled) {
        abTestEnabled = enabled;
    }

    public void setABTestOnNewConfigfecthed(ABTestConfigChangedListener listener) {
        abTestListener = listener;
    }

    /**
     * Fetches the config; without settings auto-update is on.
     */
    public void init(Context context) {
        String url = AppUtils.getMetaDataInApp(context, "ZENRATRA_CONFIG_URL");
        HttpUtils.get(url, new HttpConfig(10000, 10000), null, true, null, new XCallback() {
            @Override
            public void onFailure(Response response, int code, String errmsg) {
                DLog.e("[YFRemoteConfig] fetch failed: " + code + " " + errmsg);
            }

            @Override
            public void onResponse(Response response) {
                try {
                    JSONObject answer = new JSONObject(response.getBody());
                    fetched = answer.getJSONObject("config");
                    if (abTestEnabled) {
                        experiments = answer.getJSONObject("experiments");
                    }
                } catch (Exception e) {
                    DLog.e(e);
                    return;
                }
                if (settings == null || settings.autoUpdateModeEnabled) {
                    activeFetchConfig();
                } else if (configListener != null) {
                    configListener.onFetchComplete();
                }
                if (abTestEnabled && abTestListener != null) {
                    abTestListener.onActiveComplete();
                }
            }
        });
    }

    /**
     * Makes the fetched config the active one.
     */
    public void activeFetchConfig() {
        active = fetched;
        if (configListener != null) {
            configListener.onActiveComplete();
        }
    }

    /**
     * The active value of a key; "" for an unknown key.
     */
    public String getConfigValue(String key) {
        return active.optString(key, "");
    }

    /**
     * The value of an experiment; the default when the experiment gives none.
     */
    public String getABTestValue(String name, String defaultValue) {
        String value = experiment(name).optString("value", "");
        return value.isEmpty() ? defaultValue : value;
    }

    /**
     * The path of an experiment; "" when there is none.
     */
    public String getExperimentPath(String name) {
        return experiment(name).optString("path", "");
    }

    private JSONObject experiment(String name) {
        JSONObject found = experiments.optJSONObject(name);
        return found == null ? new JSONObject() : found;
    }
}
