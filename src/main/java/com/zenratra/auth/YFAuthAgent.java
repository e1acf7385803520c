/*
 * Static entry point for account handling. The app must call onApploctionCreated first: it stores
 * the Application, sets up the current-user cache, resolves the bundle id and starts an
 * asynchronous advertising-ID fetch into idfa. The login, bind, unbind and profile-update methods
 * then check their inputs and hand off to AuthManager.request or AuthManager.updateUserInfo,
 * passing the cached user's id. Social logins run the platform SDK through SocialLoginManager,
 * then log in with the returned openId and, if the server user has no name, try to fill it in
 * before reporting success. Device-based calls depend on idfa, so they fail with code 410 until
 * the fetch has returned a non-empty id.
 */
package com.zenratra.auth;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.zenratra.auth.a.AuthManager;
import com.zenratra.auth.a.AuthRequest;
import com.zenratra.auth.a.CurrentUserCache;
import com.zenratra.auth.m.SType;
import com.zenratra.auth.m.YFUser;
import com.zenratra.auth.r.Auth;
import com.ralvodex.sdk.purchase.utils.PlayServicesHelper;
import com.zenratra.social.SocialLoginCallback;
import com.zenratra.social.SocialLoginInfo;
import com.zenratra.social.SocialLoginManager;
import com.zenratra.t.ForeBackManager;
import com.zenratra.utils.AppUtils;
import com.zenratra.utils.DLog;

import java.util.List;

public class YFAuthAgent {

    /**
     * Set only by onApploctionCreated; logoutSocial and unBindSocial pass it to
     * SocialLoginManager, so they need that call to have happened first.
     */
    private static Application application;
    /**
     * Starts empty and is only overwritten with a non-empty fetched id, so an empty value means
     * the fetch has not finished or returned nothing.
     */
    private static String idfa = ""; // 此为GooglePlay广告主ID
    /**
     * 包名
     */
    private static String bundleId = "";

    /**
     * Three stages: the platform SDK login, then a SOCIAL_LOGIN request keyed by the SDK openId
     * with extra as the source, then an optional name update. Each branch ends in a single call to
     * callback.
     */
    private static void doSocialLogin(final Activity activity, final SType type, final String extra, final AuthCallBack callback) {
        SocialLoginManager.login(activity, type, new SocialLoginCallback() {

            @Override
            public void onSuccess(final SocialLoginInfo loginInfo) {
                loginWithSocial(type, loginInfo.openId, extra, new AuthCallBack() {

                    @Override
                    public void onSuccess(final YFUser user) {
                        // A user who already has a name is returned at once, without touching the
                        // profile.
                        if (!TextUtils.isEmpty(user.getUserName())) {
                            if (callback != null) {
                                callback.onSuccess(user);
                            }
                            return;
                        }

                        // 用户名为空时用第三方返回的名称补全
                        if (!TextUtils.isEmpty(loginInfo.accessToken)) {
                            updateUserName(loginInfo.accessToken, new UpdateUserInfoCallBack() {
                                @Override
                                public void onUpdateSuccess() {
                                    if (callback != null) {
                                        callback.onSuccess(user);
                                    }
                                }

                                // A failed name update still reports login success with the same
                                // user object, because the login itself has succeeded.
                                @Override
                                public void onUpdateFailed(String reason) {
                                    if (callback != null) {
                                        callback.onSuccess(user);
                                    }
                                }
                            });
                        } else {
                            // With no token there is nothing to fill the name from, so the
                            // nameless user is returned as it is.
                            if (callback != null) {
                                callback.onSuccess(user);
                            }
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMessage) {
                        if (callback != null) {
                            callback.onFailed(errorCode, errorMessage);
                        }
                    }

                });
            }

            @Override
            public void onError(SType loginType, int errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailed(errorCode, errorMsg);
                }
            }

            @Override
            public void onCancel(SType loginType) {
                if (callback != null) {
                    // Cancel is reported through onFailed with code 1, so callers see it as an
                    // ordinary failure.
                    callback.onFailed(1, "Socail login cancled");
                }
            }

        });
    }

    /**
     * 增加认证状态监听器
     */
    public static void addAuthStateChangedListener(AuthStateChangedListener listener) {
        AuthManager.addListener(listener);
    }

    /**
     * The boolean is ignored by both callers, signOut and unBindSocial.
     */
    private static boolean logoutSocial() {
        return SocialLoginManager.logout(application);
    }

    @Deprecated
    public static void bind2Device(AuthCallBack callBack) {
        // Fails with 410 while the advertising id has not arrived yet; otherwise the device is
        // bound as an IDFA social account.
        if (TextUtils.isEmpty(idfa)) {
            DLog.e("YiFans_Auth_[bind2Device] This device idfa is null!");
            if (callBack != null) {
                callBack.onFailed(410, "This device idfa is null!");
            }
            return;
        }
        bind2Social(SType.IDFA, idfa, callBack);
    }

    @Deprecated
    public static void bind2Social(SType sType, String sAccount, AuthCallBack callBack) {
        if (sType == null || TextUtils.isEmpty(sAccount)) {
            if (callBack != null) {
                callBack.onFailed(104, "Failed, sType or sAccount is null!");
            }
            return;
        }
        // Binding needs an existing account. getUserid returns an empty string when no user is
        // cached, which leads to the 104 failure below.
        String userid = getUserid();
        if (!TextUtils.isEmpty(userid)) {
            AuthManager.request(AuthRequest.RequestType.BIND, userid, sType, sAccount, null, callBack);
        } else {
            if (callBack != null) {
                callBack.onFailed(104, "You have not a visable accunt, you can use authxxx method to get a account first!");
            }
        }
    }

    /**
     * 创建一个账号 账号由APP生成
     */
    public static void createUserid(String appUserid, AuthCallBack callBack) {
        // Only the app-supplied id is passed, in the fifth argument, the slot that other calls use
        // for the source; userid, type and account are null.
        AuthManager.request(AuthRequest.RequestType.REGISTER, null, null, null, appUserid, callBack);
    }

    /**
     * FaceBook登录(Invoke from a Activity)
     */
    public static void doFBLogin(final Activity activity, String source, final AuthCallBack callBack) {
        doSocialLogin(activity, SType.FACEBOOK, source, callBack);
    }

    /**
     * Google登录(Invoke from a Activity)
     */
    public static void doGoogleLogin(final Activity activity, String source, final AuthCallBack callBack) {
        doSocialLogin(activity, SType.GOOGLE, source, callBack);
    }

    /**
     * QQ登录
     */
    public static void doQQLogin(final Activity activity, String source, final AuthCallBack callBack) {
        doSocialLogin(activity, SType.QQ, source, callBack);
    }

    /**
     * 微信登录
     */
    public static void doWechatLogin(final Activity activity, String source, final AuthCallBack callBack) {
        doSocialLogin(activity, SType.WECHAT, source, callBack);
    }

    /**
     * 退出游戏
     */
    public static boolean exitApp() {
        return AuthManager.exitApp();
    }

    /**
     * 查询用户信息
     */
    public static void fetchUserInfosByIds(final List<String> ids, final FetchUserInfosCallBack callBack) {
        // The list handed back by AuthManager is ignored. After a successful fetch, the results
        // are read back from UserInfoCache for exactly the ids the caller asked for.
        AuthManager.fetchUserInfos(ids, new FetchUserInfosCallBack() {
            @Override
            public void onFetchSuccess(List<Auth.AuthUserInfo> authUserInfo) {
                // ids.size() here assumes a non-null list. Because the array is sized exactly,
                // toArray fills and returns that same array.
                String[] userids = new String[ids.size()];
                userids = ids.toArray(userids);
                List<Auth.AuthUserInfo> infos = AuthManager.UserInfoCache.getUserInfos(userids);
                if (callBack != null) {
                    callBack.onFetchSuccess(infos);
                }
            }

            @Override
            public void onFetchFailed(String reason) {
                if (callBack != null) {
                    callBack.onFetchFailed(reason);
                }
            }
        }, 2);
    }

    public static String getBundleid() {
        return bundleId;
    }

    public static YFUser getCurrentUser() {
        return AuthManager.getCurrentUser();
    }

    public static String getIdfa() {
        return idfa;
    }

    /**
     * 查询当前用户信息
     */
    public static String getUserid() {
        // Returns an empty string rather than null when nobody is logged in, so callers test the
        // result with TextUtils.isEmpty.
        YFUser user = AuthManager.getCurrentUser();
        if (user == null) {
            return "";
        } else {
            return user.getUserid();
        }
    }

    public static String getVersion() {
        return "1.3.3";
    }

    /**
     * 判断是否为实名用户
     */
    public static boolean isRealName() {
        boolean isRealName = false;
        YFUser user = getCurrentUser();
        // Real-name means the cached user has an id, a social type and a social account; if any
        // one of these is missing, the result is false.
        if (user != null && !TextUtils.isEmpty(user.getUserid()) && user.getStype() != null
                && (!TextUtils.isEmpty(user.getSaccount()))) {
            isRealName = true;
        }
        return isRealName;
    }

    /**
     * 查询用户登录状态
     */
    public static boolean isUserLogined() {
        return AuthManager.isUserLogined();
    }

    public static void loginWithDevice(String source, AuthCallBack callBack) {
        if (TextUtils.isEmpty(idfa)) {
            DLog.e("YiFans_Auth_[loginWithDevice] This device idfa is null!");
            if (callBack != null) {
                callBack.onFailed(410, "This device idfa is null!");
            }
            return;
        }
        // The advertising id serves as the social account of type IDFA.
        loginWithSocial(SType.IDFA, idfa, source, callBack);
    }

    /**
     * 登录 Tips: 老的用户ID 主要参照 getCurrentUser方法的回调值
     *
     * @param sType       第三方类型
     * @param sAccount    第三方账号
     * @param source      登录进入来源
     * @param loginResult 登录回调
     */
    public static void loginWithSocial(SType sType, String sAccount, String source, AuthCallBack loginResult) {
        // Rejects the call with 104 before any request is made.
        if (sType == null || TextUtils.isEmpty(sAccount)) {
            if (loginResult != null) {
                loginResult.onFailed(104, "Failed, sType or sAccount is null!");
            }
            return;
        }
        // The currently cached user's id, or an empty string if there is none, is sent as the old
        // id with the request.
        String oldUserid = getUserid();
        AuthManager.request(AuthRequest.RequestType.SOCIAL_LOGIN, oldUserid, sType, sAccount, source, loginResult);
    }

    /**
     * 老用户可间用自己生成的ID登录
     */
    public static void loginWithUserid(String appUserId, AuthCallBack loginResult) {
        AuthManager.request(AuthRequest.RequestType.LOGIN, appUserId, null, null, null, loginResult);
    }

    /**
     * 在Activity重写 onActivityResult方法时,务必调用此方法
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The social login started by doSocialLogin depends on this call to receive the SDK's
        // activity result.
        SocialLoginManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 在Application的onCreate方法中最先调用此方法
     */
    public static void onApploctionCreated(Application application) {
        // The order matters. The Application is stored and the cache initialised before
        // AuthManager.init. The advertising-id fetch comes last and completes later,
        // asynchronously.
        if (application == null) {
            throw new RuntimeException("Application is null!");
        }
        YFAuthAgent.application = application;
        ForeBackManager.getInstance().createInAppliction(application);
        CurrentUserCache.initCache(application);

        /**
         * 获取包名
         */
        bundleId = AppUtils.getMetaDataInApp(application, "ZENRATRA_BUNDLEID");
        // Falls back to the package name when the manifest meta-data value is missing or empty.
        if (TextUtils.isEmpty(bundleId)) {
            bundleId = application.getPackageName();
        }


        AuthManager.init(application);
        // 此为GooglePlay广告主ID
        PlayServicesHelper.fetchAdId(application, new PlayServicesHelper.AdIdReadListener() {
            @Override
            public void onPlayAdIdRead(String strPlayAdId) {
                // An empty result keeps the previous value, so a later fetch never resets idfa to
                // empty.
                if (!TextUtils.isEmpty(strPlayAdId)) {
                    idfa = strPlayAdId;
                }
                if (DLog.isDebug()) {
                    DLog.d("[YiFans_YFAuth] getPlayAdId idfa=> " + idfa);
                }
            }
        });
    }

    /**
     * 删除认证状态监听器
     */
    public static void removeAuthStateChangedListener(AuthStateChangedListener listener) {
        AuthManager.removeListener(listener);
    }

    public static boolean signOut() {
        // The social SDK logout runs first and its result is ignored; the return value reflects
        // only AuthManager.signOut.
        logoutSocial();
        return AuthManager.signOut();
    }

    /**
     * 取消当前设备,无此设备的绑定信息
     */
    @Deprecated
    public static void unBindDevice(AuthCallBack unbindResult) {
        if (TextUtils.isEmpty(idfa)) {
            DLog.e("YiFans_Auth_[logoutWithDevice] This device idfa is null!");
            if (unbindResult != null) {
                unbindResult.onFailed(410, "This device idfa is null!");
            }
            return;
        }
        unBindSocial(SType.IDFA, idfa, unbindResult);
    }

    /**
     * 取消第三方绑定
     */
    @Deprecated
    public static void unBindSocial(SType sType, String sAccount, AuthCallBack unbindResult) {
        if (sType == null || TextUtils.isEmpty(sAccount)) {
            if (unbindResult != null) {
                unbindResult.onFailed(104, "Failed, sType or sAccount is null!");
            }
            return;
        }
        // The unbind request and the SDK logout start one after the other; the logout does not
        // wait for the request's result.
        AuthManager.request(AuthRequest.RequestType.UNBIND, getUserid(), sType, sAccount, null, unbindResult);
        SocialLoginManager.logout(application);
    }

    /**
     * 仅修改国家码
     */
    public static void updateCountryCode(String userCountry, UpdateUserInfoCallBack callBack) {
        // Empty name and icon are passed so that only the country is non-empty; updateUserInfo
        // rejects the call if the country is empty too.
        updateUserInfo("", "", userCountry, callBack);
    }

    /**
     * 仅修改用户头像
     */
    public static void updateUserIcon(String userIcon, UpdateUserInfoCallBack callBack) {
        updateUserInfo("", userIcon, "", callBack);
    }

    public static void updateUserInfo(String userName, String userIcon, String userCountry, UpdateUserInfoCallBack callBack) {
        // All three empty fails at once. Unlike the other methods, this path does not check
        // callBack for null, so callBack must be non-null here.
        if (TextUtils.isEmpty(userName) && TextUtils.isEmpty(userIcon) && TextUtils.isEmpty(userCountry)) {
            callBack.onUpdateFailed("updateUserInfo Failed, name, icon and countryCode are null");
            return;
        }
        // Nulls become empty strings so that AuthManager always receives non-null values; for
        // example (null, "icon.png", null) is sent as ("", "icon.png", "").
        if (userName == null) userName = "";
        if (userIcon == null) userIcon = "";
        if (userCountry == null) userCountry = "";
        // Uses the cached user's id, which is empty if nobody is logged in.
        AuthManager.updateUserInfo(getUserid(), userName, userIcon, userCountry, callBack);
    }

    /**
     * 仅修改用户名
     */
    public static void updateUserName(String userName, UpdateUserInfoCallBack callBack) {
        updateUserInfo(userName, "", "", callBack);
    }
}
