// Stand-in for QQ's open SDK Tencent. login starts QQ's login screen for a result (request code
// 11101); its answer comes back through the activity's onActivityResult, which hands it to
// onActivityResultData: RESULT_OK with extra "response" (the login's JSON: access_token,
// expires_in, openid) completes with that object, without it with null; extra "nickname" is the
// account's QQ nickname; extra "error_code" (with "error_detail") is an error; anything else is the
// user cancelling. The session stays until logout.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

public class Tencent {

    public static final int REQUEST_LOGIN = 11101;
    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context, String authorities) {
        Log.d("QQ", "createInstance appId=" + appId + " authorities=" + authorities);
        return new Tencent(appId);
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        Log.d("QQ", "login scope=" + scope);
        activity.startActivityForResult(new Intent("com.tencent.qq.LOGIN")
                .putExtra("app_id", token.getAppId()).putExtra("scope", scope), REQUEST_LOGIN);
        return 0;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            Log.d("QQ", "login cancelled");
            listener.onCancel();
        } else if (data.hasExtra("error_code")) {
            Log.d("QQ", "login error " + data.getIntExtra("error_code", 0));
            listener.onError(new UiError(data.getIntExtra("error_code", 0), "login failed", data.getStringExtra("error_detail")));
        } else if (data.getStringExtra("response") == null) {
            Log.d("QQ", "login answered nothing");
            listener.onComplete(null);
        } else {
            try {
                JSONObject response = new JSONObject(data.getStringExtra("response"));
                if (data.hasExtra("nickname")) {
                    UserInfo.NICKNAMES.put(response.optString("openid"), data.getStringExtra("nickname"));
                }
                Log.d("QQ", "login answered openid=" + response.optString("openid"));
                listener.onComplete(response);
            } catch (Exception e) {
                listener.onError(new UiError(-4, "bad response", e.getMessage()));
            }
        }
        return true;
    }

    public String getOpenId() {
        return token.getOpenId();
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    public QQToken getQQToken() {
        return token;
    }

    public void logout(Context context) {
        Log.d("QQ", "logout openid=" + token.getOpenId());
        token.setOpenId(null);
        token.setAccessToken(null, "0");
    }
}
