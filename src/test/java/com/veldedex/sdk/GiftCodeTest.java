/*
 * Runs QueryCdKey and ActivateCdKey as the engine would and parses the JSON the game is sent,
 * checking errorCode, cdKey and content. setUp stops the backend before GameHost.launch starts it
 * again, so each test meets the seeded codes unspent, and InitIAP always runs before any code
 * call. errorCode is a string, and "0" is success.
 */
package com.veldedex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.StandInBackend;

/**
 * Gift codes as the engine uses them: InitIAP, then QueryCdKey / ActivateCdKey, answered through
 * OnQueryCdKeyFinish / OnActivateCdKey by the stand-in backend's seeded codes.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftCodeTest {

    @Before
    public void setUp() throws Exception {
        StandInBackend.stop(); // fresh codes for each test
        GameHost.launch();
        // An empty product list is enough here; only InitIAP having run matters for the code
        // calls.
        MainActivity.InitIAP("[]");
    }

    /**
     * Waits for the message at index, so each call's answer is read by its position among that
     * method's messages.
     */
    private static JSONObject answer(String method, int index) throws Exception {
        return new JSONObject(GameHost.message(method, index));
    }

    @Test
    public void queryGivesTheContentOfAKnownCodeAndAnErrorForAnUnknownOne() throws Exception {
        MainActivity.QueryCdKey("WELCOME2026");
        JSONObject known = answer("OnQueryCdKeyFinish", 0);
        assertEquals("0", known.getString("errorCode"));
        assertEquals("WELCOME2026", known.getString("cdKey"));
        // content is itself a JSON string and is parsed a second time.
        assertEquals(500, new JSONObject(known.getString("content")).getInt("coins"));

        MainActivity.QueryCdKey("NO-SUCH-CODE");
        JSONObject unknown = answer("OnQueryCdKeyFinish", 1);
        assertNotEquals("0", unknown.getString("errorCode"));
        // A failed query carries no content key at all.
        assertFalse(unknown.has("content"));
    }

    @Test
    public void aCodeActivatesOnceOnly() throws Exception {
        MainActivity.ActivateCdKey("GEMS100", "{\"role\":\"r1\"}");
        JSONObject first = answer("OnActivateCdKey", 0);
        assertEquals("0", first.getString("errorCode"));
        assertEquals("GEMS100", first.getString("cdKey"));

        // A different role in the second payload still fails, so the code is spent outright, not
        // per role.
        MainActivity.ActivateCdKey("GEMS100", "{\"role\":\"r2\"}");
        JSONObject again = answer("OnActivateCdKey", 1);
        assertNotEquals("0", again.getString("errorCode"));
        // Failed answers still name the code they were about.
        assertEquals("GEMS100", again.getString("cdKey"));

        // seeded as used, and a code the backend doesn't know
        MainActivity.ActivateCdKey("SPENT0001", "{}");
        assertNotEquals("0", answer("OnActivateCdKey", 2).getString("errorCode"));
        MainActivity.ActivateCdKey("NO-SUCH-CODE", "{}");
        assertNotEquals("0", answer("OnActivateCdKey", 3).getString("errorCode"));
    }

    @Test
    public void anUnreachableBackendGivesErrorCodes() throws Exception {
        // Stopped after setUp's launch, so the SDK is set up but its calls find no backend.
        StandInBackend.stop();
        MainActivity.ActivateCdKey("WELCOME2026", "{}");
        JSONObject activated = answer("OnActivateCdKey", 0);
        assertNotEquals("0", activated.getString("errorCode"));
        assertEquals("WELCOME2026", activated.getString("cdKey"));

        MainActivity.QueryCdKey("WELCOME2026");
        assertNotEquals("0", answer("OnQueryCdKeyFinish", 0).getString("errorCode"));
    }
}
