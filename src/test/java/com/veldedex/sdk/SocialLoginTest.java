/*
 * Signs in through YFAuthAgent with Facebook, QQ and WeChat, answering each provider's screen by
 * hand. Facebook and QQ are answered through the result of the activity MainActivity started.
 * WeChat is answered by building YFWXEntryActivity with the intent its app would send. loginTwice
 * checks that the display name fills the user name, that sign-out reaches the provider's log, and
 * that the same account maps to the same user id. Each test launches a fresh MainActivity, and a
 * GameHost.AuthResults records the answers.
 */
package com.veldedex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zenratra.auth.YFAuthAgent;
import com.zenratra.auth.m.YFUser;
import com.zenratra.social.login.wechat.YFWXEntryActivity;
import com.zenratra.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.function.Supplier;

import backend.WeChatOAuthRoutes;

/** Facebook, QQ and WeChat login through YFAuthAgent, each provider's screen answering as a user would. */
@RunWith(RobolectricTestRunner.class)
public class SocialLoginTest {

    /**
     * The failure text for a cancelled login, shared by the QQ and WeChat checks.
     */
    private static final String CANCELLED = "1:Socail login cancled";
    private MainActivity activity;
    private final GameHost.AuthResults callback = new GameHost.AuthResults();

    @Before
    public void setUp() throws Exception {
        activity = GameHost.launch();
    }


    /** Facebook's or QQ's screen answers through MainActivity.onActivityResult. */
    private Object answer(int resultCode, Intent data) {
        ShadowActivity shadow = shadowOf(activity);
        // Takes the intent MainActivity last started for a result and answers it, which runs
        // onActivityResult and in turn the SDK's callback.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, resultCode, data);
        return callback.next();
    }

    private Object facebook(Intent data) {
        YFAuthAgent.doFBLogin(activity, "test", callback);
        // Facebook is always answered with RESULT_OK; its failures come from the data's error
        // extra.
        return answer(Activity.RESULT_OK, data);
    }

    private Object qq(int resultCode, Intent data) {
        YFAuthAgent.doQQLogin(activity, "test", callback);
        return answer(resultCode, data);
    }

    /** WeChat's app answers by starting the entry activity, which hands the answer on and finishes. */
    private Object weChat(int errCode, String code) {
        YFAuthAgent.doWechatLogin(activity, "test", callback);
        // The extras carry WeChat's error code and the auth code that the entry activity reads.
        Intent intent = new Intent(activity, YFWXEntryActivity.class)
                .putExtra("type", 1).putExtra("errCode", errCode).putExtra("code", code);
        // The entry activity must finish after handing on the answer; one that stayed open fails
        // here.
        assertTrue(Robolectric.buildActivity(YFWXEntryActivity.class, intent).setup().get().isFinishing());
        return callback.next();
    }

    /** Logs in, the name fills the empty user name, signs out; the same account again is the same user. */
    private void loginTwice(Supplier<Object> login, String name, String tag, String logout) {
        YFUser user = (YFUser) login.get();
        // Read from the current user, not from the returned one.
        assertEquals(name, YFAuthAgent.getCurrentUser().getUserName());
        YFAuthAgent.signOut();
        assertTrue(GameHost.logs(tag).toString(), GameHost.logs(tag).contains(logout));
        assertEquals(user.getUserid(), ((YFUser) login.get()).getUserid());
        // Signs out again, so that the next login in the test starts logged out.
        YFAuthAgent.signOut();
    }

    @Test
    public void facebook() {
        Intent account = new Intent().putExtra("user_id", "fb-1001").putExtra("name", "Ann");
        loginTwice(() -> facebook(account), "Ann", "Facebook", "logOut");
        // An error extra with RESULT_OK becomes code 4 with the error's text.
        assertEquals("4:no network", facebook(new Intent().putExtra("error", "no network")));
    }

    @Test
    public void qq() {
        Intent account = new Intent().putExtra("nickname", "Qi").putExtra("response",
                "{\"openid\":\"qq-2002\",\"access_token\":\"t\",\"expires_in\":\"7776000\"}");
        loginTwice(() -> qq(Activity.RESULT_OK, account), "Qi", "QQ", "logout openid=qq-2002");
        // A missing response extra and an empty JSON response give different codes, 104 and 114.
        assertEquals("104:response is null, login failed", qq(Activity.RESULT_OK, new Intent()));
        assertEquals("114:response is empty, login failed", qq(Activity.RESULT_OK, new Intent().putExtra("response", "{}")));
        assertEquals(CANCELLED, qq(Activity.RESULT_CANCELED, null));
    }

    @Test
    public void weChat() {
        // WeChat's broadcast before any login: AppRegister registers the manifest's app id.
        activity.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        GameHost.settle();
        // The app id registered is the one from the manifest.
        assertTrue(GameHost.logs("WeChat").contains("registerApp wx0000000000000000"));

        // WeChat's OAuth host goes to its stand-in beside the backend.
        String backend = AppUtils.getMetaDataInApp(activity, "ZENRATRA_AUTH_URL");
        // A JVM accepts this factory only once. Returning null for protocols other than https
        // keeps their default handlers.
        URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                // Any other https host fails, so no outside network is reached.
                if (!url.getHost().equals("api.weixin.qq.com")) {
                    throw new IOException("no outside network in tests: " + url);
                }
                // url.getFile() keeps the path and query, and a path starting with a slash
                // replaces any path in the backend URL.
                return new URL(new URL(backend), url.getFile()).openConnection();
            }
        });
        // The supplier calls issueCode on every login, so each login in loginTwice gets a new code
        // that the OAuth routes accept for this account and name.
        loginTwice(() -> weChat(0, WeChatOAuthRoutes.issueCode("wx-union-3003", "Wei")), "Wei", "WeChat",
                "unregisterApp wx0000000000000000");
        // A code the routes don't know comes back as WeChat's own error code and message.
        assertEquals("40029:invalid code", weChat(0, "code-expired"));
        assertEquals("-4:auth denied", weChat(-4, null));
        // Unlike -4, which reports its own text, this errCode is reported as CANCELLED.
        assertEquals(CANCELLED, weChat(-2, null));
    }
}
