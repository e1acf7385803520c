/*
 * Sends account requests as UTF-8 JSON posts to the URL that init reads, and routes every reply
 * through post, which turns the body or the error into an Answer. Register, login, social login,
 * bind and unbind go through request, which stores the answered user in CurrentUserCache and then
 * tells every listener. updateUserInfo only refreshes that cache. fetchUserInfos fills
 * UserInfoCache and retries on failure. signOut clears the cached user and reports null to
 * listeners, while exitApp drops the listeners and the fetched infos.
 */
package com.zenratra.auth.a;

import android.app.Application;
import android.text.TextUtils;

import com.zenratra.auth.AuthCallBack;
import com.zenratra.auth.AuthStateChangedListener;
import com.zenratra.auth.FetchUserInfosCallBack;
import com.zenratra.auth.UpdateUserInfoCallBack;
import com.zenratra.auth.YFAuthAgent;
import com.zenratra.auth.m.SType;
import com.zenratra.auth.m.YFUser;
import com.zenratra.auth.r.Auth;
import com.zenratra.utils.AppUtils;
import com.zenratra.utils.DLog;
import com.zenratra.utils.http.HttpConfig;
import com.zenratra.utils.http.HttpUtils;
import com.zenratra.utils.http.Response;
import com.zenratra.utils.http.XCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Talks to the account service (manifest meta-data ZENRATRA_AUTH_URL) and keeps the current user in
 * CurrentUserCache. Answers arrive on the main thread.
 */
public class AuthManager {

    private static final HttpConfig CONFIG = new HttpConfig(10000, 15000);
    /**
     * A copy-on-write list lets a listener add or remove listeners while notifyListeners is
     * iterating, without a ConcurrentModificationException.
     */
    private static final List<AuthStateChangedListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Stays "" until init runs, so a request sent before init posts to "/" plus the path alone.
     */
    private static String authUrl = "";

    /** The service's answer: its JSON, or an error code and message. */
    private interface Answer {
        void onAnswer(JSONObject json);

        void onError(int code, String message);
    }

    public static void init(Application application) {
        authUrl = AppUtils.getMetaDataInApp(application, "ZENRATRA_AUTH_URL");
    }

    public static YFUser getCurrentUser() {
        return CurrentUserCache.getCurrentUser();
    }

    public static boolean isUserLogined() {
        YFUser user = getCurrentUser();
        // A cached user whose id is empty still counts as logged out.
        return user != null && !TextUtils.isEmpty(user.getUserid());
    }

    public static void addListener(AuthStateChangedListener listener) {
        // Null and an already registered listener are ignored, so each listener is told at most
        // once per change.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(AuthStateChangedListener listener) {
        listeners.remove(listener);
    }

    /**
     * Sends the request; the user the service answers becomes the current user before the
     * callback hears of it.
     */
    public static void request(final AuthRequest.RequestType type, String userid, SType sType, String sAccount,
                               String extra, final AuthCallBack callBack) {
        post(type.path, AuthRequest.body(userid, sType, sAccount, extra, YFAuthAgent.getBundleid()), new Answer() {
            @Override
            public void onAnswer(JSONObject json) {
                YFUser user = new YFUser(json.optJSONObject("user"));
                // The user is saved before listeners and the callback run, so getCurrentUser
                // inside them already returns this user.
                CurrentUserCache.saveCurrentUser(user);
                notifyListeners(user);
                if (callBack != null) {
                    callBack.onSuccess(user);
                }
            }

            @Override
            public void onError(int code, String message) {
                DLog.e("YiFans_Auth_[" + type + "] failed " + code + ": " + message);
                if (callBack != null) {
                    callBack.onFailed(code, message);
                }
            }
        });
    }

    public static void updateUserInfo(String userid, String userName, String userIcon, String userCountry,
                                      final UpdateUserInfoCallBack callBack) {
        // All four values must be non-null: Map.of throws NullPointerException on a null value,
        // before anything is sent.
        JSONObject body = new JSONObject(Map.of("userid", userid, "name", userName, "icon", userIcon,
                "country", userCountry));
        post("update", body, new Answer() {
            @Override
            public void onAnswer(JSONObject json) {
                // The cache is refreshed from the answered user, but unlike request no listener is
                // told.
                CurrentUserCache.saveCurrentUser(new YFUser(json.optJSONObject("user")));
                if (callBack != null) {
                    callBack.onUpdateSuccess();
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callBack != null) {
                    // Code and message are joined into one reason, e.g. "-2: Bad answer: <body>".
                    callBack.onUpdateFailed(code + ": " + message);
                }
            }
        });
    }

    /**
     * Fetches the infos into UserInfoCache; a failed request is tried again up to retries times.
     */
    public static void fetchUserInfos(final List<String> ids, final FetchUserInfosCallBack callBack, final int retries) {
        JSONObject body = new JSONObject(Map.of("ids", new JSONArray(ids)));
        post("fetch", body, new Answer() {
            @Override
            public void onAnswer(JSONObject json) {
                List<Auth.AuthUserInfo> infos = new ArrayList<>();
                JSONArray array = json.optJSONArray("infos");
                // A reply without "infos" yields an empty list and still counts as success.
                for (int i = 0; array != null && i < array.length(); i++) {
                    infos.add(new Auth.AuthUserInfo(array.optJSONObject(i)));
                }
                // Entries are keyed by user id, so a later fetch of the same id replaces the
                // earlier info.
                UserInfoCache.put(infos);
                if (callBack != null) {
                    callBack.onFetchSuccess(infos);
                }
            }

            @Override
            public void onError(int code, String message) {
                // With retries 2 up to three requests go out; the callback hears only the last
                // failure, and earlier errors are dropped.
                if (retries > 0) {
                    fetchUserInfos(ids, callBack, retries - 1);
                } else if (callBack != null) {
                    callBack.onFetchFailed(code + ": " + message);
                }
            }
        });
    }

    public static boolean signOut() {
        boolean cleared = CurrentUserCache.clearCurrentUser();
        // Listeners hear null even when nothing was cleared; the return value tells whether a user
        // was removed.
        notifyListeners(null);
        return cleared;
    }

    /**
     * Leaves the SDK: the listeners and the fetched infos are dropped.
     */
    public static boolean exitApp() {
        // The current user stays cached; only listeners and fetched infos are dropped.
        listeners.clear();
        UserInfoCache.infos.clear();
        return true;
    }

    private static void notifyListeners(YFUser user) {
        for (AuthStateChangedListener listener : listeners) {
            listener.onAuthStateChanged(user);
        }
    }

    private static void post(String path, JSONObject body, final Answer answer) {
        HttpUtils.post(authUrl + "/" + path, CONFIG, null, true, null, body.toString().getBytes(StandardCharsets.UTF_8),
                new XCallback() {
                    @Override
                    public void onResponse(Response response) {
                        JSONObject json;
                        try {
                            json = new JSONObject(response.getBody());
                        } catch (JSONException e) {
                            answer.onError(-2, "Bad answer: " + response.getBody());
                            return;
                        }
                        // This call sits outside the try, so an exception thrown by the handler is
                        // not reported as a bad answer.
                        answer.onAnswer(json);
                    }

                    @Override
                    public void onFailure(Response response, int code, String errmsg) {
                        // The service's own code and message when it sent them, else the HTTP status.
                        JSONObject json = null;
                        try {
                            // An errmsg of {"code":1001,"msg":"x"} gives onError(1001, "x"); a
                            // JSON errmsg without those keys keeps the HTTP code and the raw text;
                            // plain text such as "Not Found" with status 404 gives onError(404,
                            // "Not Found").
                            json = new JSONObject(errmsg);
                        } catch (Exception e) {
                            // no JSON: keep the status and text
                        }
                        answer.onError(json == null ? code : json.optInt("code", code),
                                json == null ? errmsg : json.optString("msg", errmsg));
                    }
                });
    }

    /**
     * Infos fetched so far, by user id.
     */
    public static class UserInfoCache {
        /**
         * Grows with each successful fetch until exitApp clears it.
         */
        private static final Map<String, Auth.AuthUserInfo> infos = new HashMap<>();

        static void put(List<Auth.AuthUserInfo> list) {
            for (Auth.AuthUserInfo info : list) {
                infos.put(info.getUserid(), info);
            }
        }

        /**
         * Ids that were never fetched are skipped, so the result keeps the input order but may be
         * shorter than the input.
         */
        public static List<Auth.AuthUserInfo> getUserInfos(String[] userids) {
            List<Auth.AuthUserInfo> found = new ArrayList<>();
            for (String userid : userids) {
                if (infos.containsKey(userid)) {
                    found.add(infos.get(userid));
                }
            }
            return found;
        }
    }
}
