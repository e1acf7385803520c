/*
 * Robolectric tests that drive login through MainActivity's static entry points and check the
 * messages sent to the game and YFAuthAgent's state. signIn answers the pending Google sign-in
 * screen, so each LoginWithGooglePlay call is followed by it before the next message is read.
 * Messages are read by name and index, 0 for the first.
 */
package com.veldedex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.zenratra.auth.FetchUserInfosCallBack;
import com.zenratra.auth.YFAuthAgent;
import com.zenratra.auth.m.YFUser;
import com.zenratra.auth.r.Auth;
import com.zenratra.utils.CacheUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Accounts: Login, LoginWithGooglePlay and YFAuthAgent's calls against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /** Google's sign-in screen answers with the chosen account; none = the user cancelled. */
    private static void signIn(MainActivity activity, String account) {
        ShadowActivity shadow = shadowOf(activity);
        // Takes the activity that the preceding login call started for a result; it must carry
        // request code 9001.
        ShadowActivity.IntentForResult screen = shadow.getNextStartedActivityForResult();
        assertEquals(9001, screen.requestCode);
        // A null account answers RESULT_CANCELED with no data; otherwise it answers RESULT_OK with
        // the name under KEY_ACCOUNT_NAME.
        shadow.receiveResult(screen.intent, account == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                account == null ? null : new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, account));
    }

    @Test
    public void loginRegistersThenLogsTheStoredUserInAfterARestart() throws Exception {
        GameHost.launch();
        MainActivity.Login();
        JSONObject registered = new JSONObject(GameHost.message("OnUserInfo", 0));
        String userid = registered.getString("userid");
        // The archive id is the user id with "arc" in front, so user 42 gets arc42.
        assertEquals("arc" + userid, registered.getString("archiveid"));
        // A restarted app reads the user back from disk through a fresh cache.
        YFUser stored = (YFUser) CacheUtils.get(RuntimeEnvironment.getApplication()).getObject("YiFans_Current_User");
        assertEquals(userid, stored.getUserid());

        // The second login must send the same user info as the registration, field for field.
        MainActivity.Login();
        assertEquals(registered.toString(), new JSONObject(GameHost.message("OnUserInfo", 1)).toString());

        // The country code Login read has reached the account.
        List<Auth.AuthUserInfo> infos = new ArrayList<>();
        // One known id and "999"; the size check below expects only the known one back.
        YFAuthAgent.fetchUserInfosByIds(List.of(userid, "999"), new FetchUserInfosCallBack() {
            @Override
            public void onFetchSuccess(List<Auth.AuthUserInfo> found) {
                infos.addAll(found);
            }

            @Override
            public void onFetchFailed(String reason) {
                throw new AssertionError(reason);
            }
        });
        // The callback may come later, so the test waits until the list is filled.
        GameHost.await("infos", () -> !infos.isEmpty());
        assertEquals(1, infos.size());
        assertEquals("us", infos.get(0).getCountryCode());
    }

    @Test
    public void googleLoginSignOutAndCancel() throws Exception {
        MainActivity activity = GameHost.launch();
        MainActivity.LoginWithGooglePlay();
        signIn(activity, "pilot@example.com");
        JSONObject info = new JSONObject(GameHost.message("OnUserInfo", 0));
        assertEquals("GOOGLE", info.getString("stype"));
        assertEquals("pilot", YFAuthAgent.getCurrentUser().getUserName()); // completed from Google's name
        // OnLoginSuccess carries an empty message.
        assertEquals("", GameHost.message("OnLoginSuccess", 0));
        assertTrue(YFAuthAgent.isRealName());

        List<YFUser> told = new ArrayList<>();
        YFAuthAgent.addAuthStateChangedListener(told::add);
        assertTrue(YFAuthAgent.signOut());
        assertNull(YFAuthAgent.getCurrentUser());
        assertFalse(YFAuthAgent.isUserLogined());
        // Exactly one notification, with a null user, for the sign-out.
        assertEquals(Collections.singletonList(null), told);
        // Signing out also signs out of Google.
        assertTrue(GameHost.logs("GoogleSignIn").contains("signOut"));

        // The same Google account comes back to the same user.
        MainActivity.LoginWithGooglePlay();
        signIn(activity, "pilot@example.com");
        // Matched on userid: a second sign-in with the same account must not register a new user.
        assertEquals(info.getString("userid"), new JSONObject(GameHost.message("OnUserInfo", 1)).getString("userid"));

        MainActivity.LoginWithGooglePlay();
        // Cancelling answers the game through OnLoginFailed, with code 1 in the text.
        signIn(activity, null);
        assertEquals("msg:Socail login cancled   code:1", GameHost.message("OnLoginFailed", 0));
    }
}
