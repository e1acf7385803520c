/*
 * Drives saving and cloud sync through MainActivity's storage calls, checking the answers the game
 * gets and what StorageManager keeps. The first test reads the saved state back through a second
 * StorageManager. The second follows one user from refused uploads, through login sync, to
 * conflicts settled each way and an emptied archive. OnSyncSuccess carries a result code; in this
 * sequence it is 0 at the login sync, 1 once the two sides were made to match, 2 on a conflict and
 * 3 when the empty local archive takes the server's. StandInBackend is stopped after each test.
 */
package com.veldedex.sdk;

import static com.veldedex.sdk.GameHost.lastMessage;
import static com.veldedex.sdk.GameHost.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import a.a.a.c.StorageManager;

import com.zenratra.auth.YFAuthAgent;
import com.zenratra.storage.YFStorageAgent;
import com.zenratra.utils.AppUtils;
import com.zenratra.utils.http.HttpUtils;
import com.zenratra.utils.http.Response;
import com.zenratra.utils.http.XCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

import backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    @After
    public void stopBackend() {
        // Stopped so that the next test's launch starts a new backend.
        StandInBackend.stop();
    }

    @Test
    public void archiveAndCloudSwitchSurviveRestart() throws Exception {
        GameHost.launch();
        MainActivity.SetSaveInfo("s0", "level 7");
        // An int saved here is read back as the string "250" by the new manager below.
        MainActivity.SetSaveInfo("coins", 250);
        MainActivity.ActiveOpenCloud(true);
        assertEquals("level 7", MainActivity.GetSaveInfoString("s0"));
        assertEquals(250, YFStorageAgent.getIntValue("coins"));

        // What the next process sees: a new manager loading what this one kept.
        StorageManager next = new StorageManager();
        // A separate instance loading from the app's storage, so these values come from what was
        // persisted, not from the running one.
        next.init(RuntimeEnvironment.getApplication(), 10);
        assertEquals("level 7", next.getGameStorage().getStringValue("s0"));
        assertEquals("250", next.getGameStorage().getStringValue("coins"));
        assertTrue(next.isCloudArchiveOpened());
    }

    /** One method: the refusals need nobody logged in, the rest follows the login. */
    @Test
    public void uploadAndSyncWithTheUsersArchive() throws Exception {
        GameHost.launch();
        MainActivity.SetSaveInfo("s0", "local");
        MainActivity.UploadSaveInfo();
        // The cloud switch is off, so the upload is refused before any login check.
        assertEquals("cloud archive is not opened", message("OnUploadSaveFailed", 0));
        assertTrue("time kept locally", YFStorageAgent.getLongValue("m") > 0);
        MainActivity.ActiveOpenCloud(true);
        assertTrue(MainActivity.IsOpenedCloudActive());
        MainActivity.UploadSaveInfo();
        assertEquals("no user logged in", message("OnUploadSaveFailed", 1));
        // isLogInSyn is private and static, so reflection sets it (null target) to mimic a sync in
        // progress. It is reset right after so that Login below is not refused.
        Field syncing = MainActivity.class.getDeclaredField("isLogInSyn");
        syncing.setAccessible(true);
        syncing.set(null, true);
        MainActivity.UploadSaveInfo();
        assertEquals(" login syning ", message("OnUploadSaveFailed", 2));
        syncing.set(null, false);

        // Login syncs: nothing on the server yet, so the whole archive goes up with the save.
        MainActivity.Login();
        // Waits for login to finish before reading the first sync result.
        lastMessage("OnUserInfo");
        assertEquals("0", message("OnSyncSuccess", 0));
        MainActivity.SetSaveInfo("boss_state_1", "beaten"); // a key holding "_state" goes up too
        MainActivity.UploadSaveInfo();
        message("OnUploadSaveSuccess", 0);
        // After a successful upload no changed archives remain pending, so the getter returns
        // null.
        assertNull(StorageManager.getInstance().getGameStorage().getChangedArchives());
        MainActivity.SynCompareStorage();
        assertEquals("1", message("OnSyncSuccess", 1));

        // Another device saves for this user: a conflict, the remote archive chosen.
        uploadElsewhere(YFAuthAgent.getUserid(), "remote");
        MainActivity.SetSaveInfo("s0", "mine");
        MainActivity.SynCompareStorage();
        assertEquals("2", message("OnSyncSuccess", 2));
        // Both archives are sent to the game so that it can choose between them.
        assertTrue(lastMessage("OnSyncSuccessCachedStorage").contains("\"s0\":\"mine\""));
        assertTrue(lastMessage("OnSyncSuccessRemoteStorage").contains("\"s0\":\"remote\""));
        // true picks the remote archive, which overwrites s0 locally.
        MainActivity.ChoiceStorage(true);
        assertEquals("true", message("OnStorageChosen", 0));
        assertEquals("remote", MainActivity.GetSaveInfoString("s0"));

        // A conflict again, the local archive chosen: it replaces the server's.
        MainActivity.SetSaveInfo("s0", "mine again");
        MainActivity.SynCompareStorage();
        assertEquals("2", message("OnSyncSuccess", 3));
        // false keeps the local archive; the sync after it reports 1, so the server now matches.
        MainActivity.ChoiceStorage(false);
        assertEquals("false", message("OnStorageChosen", 1));
        MainActivity.SynCompareStorage();
        assertEquals("1", message("OnSyncSuccess", 4));

        // An empty local archive (a new install) takes the server's.
        StorageManager.getInstance().getGameStorage().removeAllArchives();
        MainActivity.SynCompareStorage();
        assertEquals("3", message("OnSyncSuccess", 5));
        // The server held "mine again" from the local choice above, and that value comes back.
        assertEquals("mine again", MainActivity.GetSaveInfoString("s0"));

        // No backend: the upload fails with the connection's reason.
        StandInBackend.stop();
        MainActivity.UploadSaveInfo();
        // Only a non-empty reason is checked, since its text comes from the connection failure.
        assertTrue(message("OnUploadSaveFailed", 3).length() > 0);
    }

    private static void uploadElsewhere(String userid, String s0) {
        String url = AppUtils.getMetaDataInApp(RuntimeEnvironment.getApplication(), "ZENRATRA_STORAGE_URL");
        // Built by hand with the same user id, a fixed time and one s0 archive, and posted
        // straight to the storage URL as another device would.
        String body = "{\"userid\":\"" + userid + "\",\"time\":1000,\"archives\":{\"s0\":\"" + s0 + "\"}}";
        HttpUtils.post(url + "/save", null, null, false, null, body.getBytes(StandardCharsets.UTF_8),
                new XCallback() {
                    @Override
                    public void onFailure(Response response, int code, String errmsg) {
                        // A refused post throws from the callback; a success needs no action.
                        throw new AssertionError(errmsg);
                    }

                    @Override
                    public void onResponse(Response response) {
                    }
                });
    }
}
