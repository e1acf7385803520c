// Stand-in for QQ's open SDK UserInfo: getUserInfo answers on the main looper with the nickname of
// the token's account (QQ's server side: NICKNAMES, filled when that account logs in), or an error
// when the token's session is not valid.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class UserInfo {

    /** The nickname of each QQ account (open id) that has logged in. */
    public static final Map<String, String> NICKNAMES = new HashMap<>();
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        Log.d("QQ", "getUserInfo openid=" + token.getOpenId());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!token.isSessionValid()) {
                    listener.onError(new UiError(100030, "session invalid", "token missing or expired"));
                    return;
                }
                JSONObject info = new JSONObject();
                try {
                    info.put("ret", 0);
                    String nickname = NICKNAMES.get(token.getOpenId());
                    info.put("nickname", nickname == null ? "" : nickname);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                listener.onComplete(info);
            }
        });
    }
}
