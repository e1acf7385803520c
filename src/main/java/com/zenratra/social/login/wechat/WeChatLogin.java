/*
 * Runs WeChat OAuth login as a LoginProvider singleton. login sends an authorization request
 * through the WeChat SDK, and WeChat's answer comes back through YFWXEntryActivity into
 * handleResponse. A Handler then chains numbered HTTP steps to WeChat's open API: 1 exchanges the
 * code for tokens, 2 checks the token, 3 refreshes it when the check fails, and 4 fetches the
 * profile. The singleton holds the context, callback, handler, SDK object and cached app id and
 * secret that all steps share, so login must run before handleResponse. Failures go to the
 * callback's onError, with 404 when the network is down and 104 for parse or encoding errors.
 */
package com.zenratra.social.login.wechat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zenratra.auth.m.SType;
import com.zenratra.social.SocialLoginCallback;
import com.zenratra.social.SocialLoginInfo;
import com.zenratra.social.login.LoginProvider;
import com.zenratra.utils.AppUtils;
import com.zenratra.utils.DLog;
import com.zenratra.utils.NetworkUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class WeChatLogin implements LoginProvider {
    /**
     * 微信API对象，用于发送授权的请求
     */
    private IWXAPI api;
    /**
     * The application context from the latest login; handleResponse and the handler use it for
     * network checks and app id lookups.
     */
    private Context context;
    /**
     * Callback of the latest login. Each report first checks it for null, so a null callback means
     * results are dropped.
     */
    private SocialLoginCallback listener;
    /**
     * Built on the first login and reused afterwards, so its token fields keep values from an
     * earlier login until a step overwrites them.
     */
    private WxResponseHandler handler;
    /**
     * appId and appSecret are cached meta-data values. An empty or null value counts as not
     * cached, so the next getter call reads the meta-data again.
     */
    private String appId;
    private String appSecret;
    private final String logTag = "Nimbus_[WeChatLogin] ";

    /**
     * The instance is created when getInstance first touches this holder, and JVM class
     * initialization runs that creation only once.
     */
    private static class SingletonHolder {
        private static WeChatLogin instance = new WeChatLogin();
    }
    public static WeChatLogin getInstance() {

        return SingletonHolder.instance;
    }
    private WeChatLogin() {}
    /**
     * 探测一段文本可能的编码方式
     *
     * @param str 样本文本
     * @return 可能的编码方式
     */
    private static String detectCharset(String str) {
        // Returns the first name in this list whose encode-then-decode gives back an equal string,
        // so list order decides the answer when several fit; pure ASCII text such as "Tom" already
        // round-trips through GB2312, the first entry.
        String[] charsetArray = {"GB2312", "ISO-8859-1", "UTF-8",
                "GBK", "Big5", "UTF-16LE", "Shift_JIS", "EUC-JP"};
        for (String s : charsetArray) {
            // A charset the runtime does not support throws here and is skipped in favour of the
            // next one.
            try {
                //noinspection CharsetObjectCanBeUsed
                if (str.equals(new String(str.getBytes(s), s))) {
                    return s;
                }
            } catch (Exception ignore) {

            }
        }
        // Reached only when no listed charset round-trips the text.
        return "";
    }

    /**
     * 初始化API对象
     * @param context 环境上下文
     */
    private void initApi(Context context) {
        String appId = getAppId(context);
        // The SDK object is created once, with signature checking on, and then reused; registerApp
        // still runs on every login.
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context,appId,true);
        }
        // 将该app注册到微信
        api.registerApp(appId);
    }


    /**
     * Activity result callback, not used by WeChat login
     *
     * @param requestCode request code
     * @param resultCode  result code
     * @param data        data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void login(Activity activity, SocialLoginCallback callback) {
        // A null activity throws instead of reporting through the callback.
        if (activity == null) {
            throw new RuntimeException("Activity can not be null!");
        }
        DLog.d(logTag + "_[login] start");
        // The application context is stored, not the activity. The new callback replaces any
        // earlier one, so a second login before the first finishes sends the first's results to
        // the new callback.
        context = activity.getApplicationContext();
        this.listener = callback;
        // 先探测一次网络连接
        if (!NetworkUtils.isConnected(context)) {
            // Offline: report 404 and stop before the SDK or handler is touched.
            if (listener != null) {
                listener.onError(SType.WECHAT, 404, "Network has disconnected!");
            }
            return;
        }
        // 初始化Api
        initApi(context);
        // 初始化暂存的回调
        if (handler == null) {
            handler = new WxResponseHandler(activity);
        }
        /**
         * 做一些请求的封装
         */
        SendAuth.Req req = new SendAuth.Req();
        // The user-info scope asks for profile access, which the step 4 request needs.
        req.scope = "snsapi_userinfo";
        req.state = "nimbus_wechat_login";
        // The answer does not return here: WeChat delivers it to YFWXEntryActivity, which calls
        // handleResponse.
        api.sendReq(req);
    }
    /**
     * 根据登录的结果对象获取特定的信息
     * @param baseResp 微信给回的结果
     */
    public void handleResponse(BaseResp baseResp) {
        // Only an ERR_OK reply to a SendAuth request continues the chain; ERR_OK for any other
        // command type does nothing.
        DLog.d(logTag + "------ onResp type:" + baseResp.getType());
        DLog.d(logTag + "------ onResp errCode:" + baseResp.errCode);
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                    // 调用成功返回
                    String code = ((SendAuth.Resp) baseResp).code;
                    String mAppId = getAppId(context);
                    String mSecret = getAppSecret(context);
                    // 检查网络的连接状态
                    if (!NetworkUtils.isConnected(context)) {
                        if (listener != null) {
                            listener.onError(SType.WECHAT, 404, "Network has disconnected!");
                        }
                        return;
                    }

                    // Tagged 1, so handleMessage treats the reply as the token exchange.
                    WeChatHttpClient.get(handler, String.format("https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code",
                            mAppId, mSecret, code), 1);
                    if (DLog.isDebug()) {
                        DLog.d( "Nimbus_[WeChatLogin] " + " onResp_GET_TOKEN");
                    }
                }
                break;
            // The three handled error codes map to onError -5, onCancel and onError -4.
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                if (listener != null) {
                    listener.onError(SType.WECHAT, -5, "unsupport!");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (listener != null) {
                    listener.onCancel(SType.WECHAT);
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (listener != null) {
                    listener.onError(SType.WECHAT, -4, "auth denied");
                }
                break;
            // Any other error code ends here without a callback.
            default:
        }
    }
    /**
     * 注销微信， 第三方应用可以在需要时，取消注册,即 detach微信
     */
    @Override
    public boolean logout(Context context) {
        // Unregisters and detaches the SDK object, then drops it so the next login's initApi
        // builds a new one. With no SDK object this still returns true, and only an exception
        // returns false.
        try {
            if (api != null) {
                api.unregisterApp();
                api.detach();
            }
            api = null;
            return true;
        } catch (Exception e) {
            DLog.e(e);
            return false;
        }
    }

    /**
     * 获取要传递的AppId
     * @return String
     */
    public String getAppId(Context context) {
        // Returns the cached id, or else reads the WECHAT_APPID meta-data through AppUtils and
        // caches whatever comes back.
        if (!TextUtils.isEmpty(appId)) {
            return appId;
        }
        appId = AppUtils.getMetaDataInApp(context, "WECHAT_APPID");
        return appId;
    }

    /**
     * 获取要传递的AppSecret
     * @return String
     */
    public String getAppSecret(Context context) {
        // Same caching rule as getAppId, reading WECHAT_APPSECRET.
        if (!TextUtils.isEmpty(appSecret)) {
            return appSecret;
        }
        appSecret = AppUtils.getMetaDataInApp(context, "WECHAT_APPSECRET");
        return appSecret;
    }
    /**
     * 创建微信登录回调授权信息对象
     * @param nickName 用户昵称
     * @param unionid 用户Id
     * @return 登录回调信息对象
     */
    private SocialLoginInfo createLoginInfo(String nickName, String unionid) {
        // Packs the profile results into the object handed to onSuccess, tagged WECHAT with a
        // WeChatAccountType credential.
        SocialLoginInfo info = new SocialLoginInfo();
        info.loginType = SType.WECHAT;
        info.openId = unionid;
        info.loginHandler = new WeChatAccountType();
        info.accessToken = nickName;
        return info;
    }
    /**
     * 处理微信接口请求结果的Handler
     */
    private class WxResponseHandler extends Handler {
        /**
         * Token state shared between steps: steps 1 and 3 write all four, and the requests sent
         * from steps 1, 2 and 3 are built from them.
         */
        String openId, accessToken, refreshToken, scope;
        private final WeakReference<Activity> activityRef;

        public WxResponseHandler(Activity activity ) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(final Message msg) {
            // msg.what is the step number passed to WeChatHttpClient.get, and the reply text is
            // read from the message data under "result".
            int action = msg.what;
            Bundle bundle = msg.getData();
            switch (action) {

                case 1:
                    // 处理请求token
                    try {
                        // Steps 1 to 3 recheck the network before parsing and report 404 when
                        // offline; step 4 has no such check.
                        if (!NetworkUtils.isConnected(context)) {
                            if (listener != null) {
                                listener.onError(SType.WECHAT, 404, "Network has disconnected!");
                            }
                            return;
                        }
                        JSONObject json = new JSONObject(bundle.getString("result"));
                        // A reply carrying WeChat's own error ends the chain here, after isError
                        // has reported it.
                        if (isError(json)) {
                            return;
                        }
                        openId = json.optString("openid");
                        accessToken = json.optString("access_token");
                        refreshToken = json.optString("refresh_token");
                        scope = json.optString("scope");
                        // Step 2 asks WeChat whether the new access token is valid.
                        WeChatHttpClient.get(handler, String.format("https://api.weixin.qq.com/sns/auth?access_token=%s&openid=%s",
                                accessToken, openId), 2);
                        if (DLog.isDebug()) {
                            DLog.d(logTag + " GET_TOKEN_CHECK_TOKEN_" + openId);
                        }

                    } catch (JSONException e) {
                        DLog.e(e);
                        if (listener != null) {
                            listener.onError(SType.WECHAT, 104, e.getMessage());
                        }
                    }
                    break;
                case 2:
                    // 校验token
                    try {
                        if (!NetworkUtils.isConnected(context)) {
                            if (listener != null) {
                                listener.onError(SType.WECHAT, 404, "Network has disconnected!");
                            }
                            return;
                        }
                        JSONObject json = new JSONObject(bundle.getString("result"));
                        // optInt yields 0 when errcode is absent, so a reply without it counts as
                        // a valid token and goes straight to step 4. Any other value triggers a
                        // refresh using the refresh token stored in step 1.
                        if (0 == json.optInt("errcode")) {
                            WeChatHttpClient.get(handler,
                                    String.format("https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s",
                                            accessToken, openId), 4);
                            if (DLog.isDebug()){
                                DLog.d(logTag + " CHECK_TOKEN_GET_INFO");
                            }
                        } else {
                            WeChatHttpClient.get(handler,
                                    String.format("https://api.weixin.qq.com/sns/oauth2/refresh_token?appid=%s&grant_type=refresh_token&refresh_token=%s",
                                    getAppId(context), refreshToken), 3);
                            if (DLog.isDebug()){
                                DLog.d(logTag + " CHECK_TOKEN_REFRESH_TOKEN");
                            }
                        }

                    } catch (Exception e) {
                        DLog.e(e);

                        if (listener != null) {
                            listener.onError(SType.WECHAT, 104, e.getMessage());
                        }
                    }
                    break;
                case 3:
                    // 刷新token
                    try {
                        if (!NetworkUtils.isConnected(context)) {
                            if (listener != null) {
                                listener.onError(SType.WECHAT, 404, "Network has disconnected!");
                            }
                            return;
                        }
                        // A refreshed token replaces all four stored values before the step 4
                        // request is built from them.
                        JSONObject json = new JSONObject(bundle.getString("result"));
                        if (isError(json)) {
                            return;
                        }
                        openId = json.optString("openid");
                        accessToken = json.optString("access_token");
                        refreshToken = json.optString("refresh_token");
                        scope = json.optString("scope");
                        WeChatHttpClient.get(handler,
                                String.format("https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s",
                                accessToken, openId), 4);
                        if (DLog.isDebug()){
                            DLog.d(logTag + " REFRESH_TOKEN_GET_INFO");
                        }

                    } catch (Exception e) {
                        DLog.e(e);

                        if (listener != null) {
                            listener.onError(SType.WECHAT, 104, e.getMessage());
                        }
                    }

                    break;
                case 4:
                    // 获取用户信息
                    try {
                        // Step 4 ends the chain: a successful profile reply calls onSuccess once.
                        JSONObject resultObj = new JSONObject(bundle.getString("result"));
                        if (isError(resultObj)) {
                            return;
                        }
                        //中文转码
                        String charset = detectCharset(resultObj.optString("nickname"));

                        String nickname = new String(resultObj.optString("nickname").getBytes(charset), "utf-8");
                        String unionId = resultObj.optString("unionid");
                        // The sex value is only written to the debug log.
                        String sex = "sex: " + resultObj.optString("sex");
                        if (DLog.isDebug()){
                            DLog.d(logTag + " nickname: " + nickname + "; sex: " + sex + "; openid: " + openId + "; unionid: " + unionId);
                        }

                        if (listener != null) {
                            // The unionid, not the stored openid, becomes the user id passed to
                            // createLoginInfo.
                            listener.onSuccess(getInstance().createLoginInfo(nickname, unionId));
                        }

                    } catch (Exception e) {
                        DLog.e(e);

                        if (listener != null) {
                            listener.onError(SType.WECHAT, 104, e.getMessage());
                        }
                    }

                    break;
                default:
            }


        }

        /**
         * WeChat answers a failed request (such as an expired code) with an errcode: reports it
         * and tells the step to stop.
         */
        private boolean isError(JSONObject json) {
            // optInt gives 0 when errcode is missing, so a reply without it is treated as success.
            // A nonzero errcode is passed unchanged as the callback's error code, with errmsg as
            // the message.
            if (0 == json.optInt("errcode")) {
                return false;
            }
            if (listener != null) {
                listener.onError(SType.WECHAT, json.optInt("errcode"), json.optString("errmsg"));
            }
            return true;
        }

    }


}
