/*
 * Routes third-party logins to a provider chosen by SType, creating one only if the matching
 * vendor SDK class is present at run time. The chosen provider is kept in the static currentLogin.
 * Every provider that is handed out is also remembered in loginInstances. This lets
 * onActivityResult forward results to all of them, and lets logout log all of them out when there
 * is no user type. login or logout must create a provider before onActivityResult has anything to
 * forward.
 */
package com.zenratra.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zenratra.auth.YFAuthAgent;
import com.zenratra.auth.m.SType;
import com.zenratra.auth.m.YFUser;
import com.zenratra.social.login.LoginProvider;
import com.zenratra.social.login.facebook.FacebookLogin;
import com.zenratra.social.login.google.GoogleLogin;
import com.zenratra.social.login.qq.QqLogin;
import com.zenratra.social.login.wechat.WeChatLogin;
import com.zenratra.t.ClassExistence;
import com.zenratra.utils.DLog;

import java.util.ArrayList;
import java.util.List;

public class SocialLoginManager {

    private static String logPrefix = "Acme_[SocialLogin] ";
    private static LoginProvider currentLogin = null;
    private static List<LoginProvider> loginInstances = null;

    /**
     * 获取对应平台的登录实例，未集成对应 SDK 时返回 null
     */
    private static LoginProvider getLoginInstance(SType stype) {
        // A null stype throws NullPointerException at the switch. Each case reuses currentLogin
        // when it is already the right provider type, and checks for the SDK class only otherwise.
        switch (stype) {
            case WECHAT:// 微信登录
                if (currentLogin == null || !(currentLogin instanceof WeChatLogin)) {
                    if( !ClassExistence.checkClass("com.tencent.mm.opensdk.openapi.IWXAPI") ) {
                        DLog.e(logPrefix + "App has not integrated WeChat 'wechat-sdk-android-with-mta' SDK");
                        // A missing SDK also clears any provider cached for another type, so the
                        // method returns null.
                        currentLogin = null;
                        break;
                    }
                    currentLogin = WeChatLogin.getInstance();
                }
                // currentLogin is non-null here because the missing-SDK path breaks before this
                // line. The isDebug guard avoids building the message when debug logging is off.
                if(DLog.isDebug()) DLog.d(logPrefix + "getLoginInstance WECHAT " + currentLogin.hashCode());
                break;
            case QQ:// QQ登录
                if (currentLogin == null || !(currentLogin instanceof QqLogin)) {
                    if (!ClassExistence.checkClass("com.tencent.tauth.Tencent")) {
                        DLog.e(logPrefix + "App has not integrated QQ 'open_sdk_xxx_lite.jar' SDK");
                        currentLogin = null;
                        break;
                    }
                    currentLogin = QqLogin.getInstance();
                }
                if(DLog.isDebug()) DLog.d(logPrefix + "getLoginInstance QQ " + currentLogin.hashCode());
                break;
            case FACEBOOK:// Facebook登录
                if( currentLogin == null || !(currentLogin instanceof FacebookLogin) ) {
                    if(!ClassExistence.checkClass("com.facebook.login.LoginManager")) {
                        DLog.e(logPrefix + "App has not integrated 'facebook-login' SDK");
                        currentLogin = null;
                        break;
                    }
                    currentLogin = FacebookLogin.getInstance();
                }
                if(DLog.isDebug()) DLog.d(logPrefix + "getLoginInstance FACEBOOK " + currentLogin.hashCode());
                break;
            case GOOGLE:// Google登录
                if( currentLogin == null || !(currentLogin instanceof GoogleLogin) ) {
                    if( !ClassExistence.checkClass("com.google.android.gms.auth.api.signin.GoogleSignIn") ) {
                        DLog.e(logPrefix + "App has not integrated google 'play-services-auth' SDK");
                        currentLogin = null;
                        break;
                    }
                    currentLogin = GoogleLogin.getInstance();
                }
                if(DLog.isDebug()) DLog.d(logPrefix + "getLoginInstance GOOGLE " + currentLogin.hashCode() );
                break;

            // Types without a case are unsupported and also clear the cached provider.
            default:
                currentLogin = null;
        }

        // 保存创建的对象
        if( currentLogin != null ) {
            if( loginInstances == null ) loginInstances = new ArrayList<>();
            // contains keeps a provider from being listed twice, so each distinct provider
            // receives a result only once.
            if( !loginInstances.contains(currentLogin) ) loginInstances.add(currentLogin);
        }

        return currentLogin;
    }

    /**
     * 第三方登录结果回调，在调用第三方登录的Activity的onActivityResult里面调用
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if( loginInstances == null ) return;
        for( LoginProvider login : loginInstances ) {
            // requestCode is not filtered here, so each remembered provider receives every result.
            login.onActivityResult(requestCode, resultCode, data);
        }
    }
    /**
     * 第三方登录
     */
    public static void login(final Activity activity, final SType from, final SocialLoginCallback callback) {
        currentLogin = getLoginInstance(from);
        if( currentLogin != null ) DLog.d(logPrefix + "login Instace " + currentLogin.hashCode());
        if( currentLogin == null ) {
            if (callback != null)
                callback.onError(from, 3, "The SType is not supported");
            return;
        }
        currentLogin.login(activity, callback);
    }

    public static boolean logout(Context ctx) {
        YFUser user = YFAuthAgent.getCurrentUser();
        // With a known user type, only that provider logs out and its result is returned; if its
        // SDK is missing, the method still returns true. Calling getLoginInstance here can also
        // replace currentLogin.
        if( user != null && user.getStype() != null ) {
            LoginProvider login = getLoginInstance(user.getStype());
            if( login != null ) return login.logout(ctx);
        } else if( loginInstances != null ) {
            try {
                // Without a user type, each remembered provider is logged out and their return
                // values are ignored. The first exception stops the loop and makes the method
                // return false.
                for (LoginProvider login : loginInstances) {
                    login.logout(ctx);
                }
            } catch (Exception e) {
                DLog.e(e);
                return false;
            }
        }
        return true;
    }
}
