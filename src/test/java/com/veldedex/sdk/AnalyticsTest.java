/*
 * Drives analytics, remote config and region calls through MainActivity and MyApplication as the
 * game engine would. It then checks either what reached StandInBackend, read from
 * DataRoutes.received, or what the game was sent, read through GameHost's message readers. The
 * backend is started once before the class so that application start-up finds it, and each test
 * also starts with GameHost.launch. The two tests that remove the day experiment or stop the
 * backend restore it in finally blocks, because DataRoutes and the backend are static and shared
 * with the other tests.
 */
package com.veldedex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenratra.sdk.cconfig.YFRemoteConfig;
import com.zenratra.sdk.dataacqu.YFDataAgent;
import com.zenratra.sdk.dataacqu.listener.AcquInitCallBack;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import backend.DataRoutes;
import backend.StandInBackend;

/**
 * Analytics, remote config and region as the engine uses them, with what reached the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    /** Before MyApplication is created, so that its analytics init and config fetch find the backend. */
    @BeforeClass
    public static void backend() throws Exception {
        StandInBackend.start();
    }

    /**
     * Idles the main looper until some received entry ends with tail. Matching on the end lets a
     * test leave out the user part that comes before the name.
     */
    private static void arrived(String tail) {
        GameHost.await(tail, () -> DataRoutes.received.stream().anyMatch(n -> n.endsWith(tail)));
    }

    /**
     * Counts the entries containing part without waiting, so a zero is only meaningful once later
     * traffic has been awaited.
     */
    private static long count(String part) {
        return DataRoutes.received.stream().filter(n -> n.contains(part)).count();
    }

    @Test
    public void eventsReachBackendWithAccountAndAdjustGetsItsToken() throws Exception {
        GameHost.launch();
        MainActivity.CustomEvent("tutorial_done");
        // Sent before setLoginAccount, so only the name and empty properties are matched, not the
        // user part.
        arrived("name=tutorial_done properties={}");
        YFDataAgent.setLoginAccount("u-42", "");
        MainActivity.CustomEventWithParams("level_up", Map.of("level", "3"));
        // A null map for CustomEventWithParams: the count below expects this event never to
        // arrive. EASEvent's null map, by contrast, is sent as {}.
        MainActivity.CustomEventWithParams("no_params", null);
        MainActivity.EASEvent("shop_open", null);
        arrived("event user=u-42 name=level_up properties={\"level\":\"3\"}");
        arrived("event user=u-42 name=shop_open properties={}");
        // Checked only after events sent later have arrived, so a missing no_params entry is taken
        // as never sent rather than still in flight.
        assertEquals(0, count("name=no_params"));

        MainActivity.AdjustEvent("tok123");
        // Adjust events go to the Adjust log, not the backend, so the token is awaited among those
        // log lines.
        GameHost.await("Adjust event", () -> GameHost.logs("Adjust").stream().anyMatch(l -> l.contains("tok123")));
    }

    @Test
    public void userPropertiesCarryTheirOperation() throws Exception {
        GameHost.launch();
        // onCreate sends the ad id from a worker thread
        GameHost.await("gaid_idfa", () -> count("operation=set_once properties={\"gaid_idfa\":") > 0);
        MainActivity.EASUserSetOnce(Map.of("first_day", "2026-12-17"));
        MainActivity.EASUserSet(Map.of("vip", "1"));
        MainActivity.EASUserAdd(Map.of("coins", "50"));
        // The operation is part of each entry, so set_once, set and add stay apart even though the
        // three calls look alike.
        arrived("operation=set_once properties={\"first_day\":\"2026-12-17\"}");
        arrived("operation=set properties={\"vip\":\"1\"}");
        arrived("operation=add properties={\"coins\":\"50\"}");
    }

    @Test
    public void configBecomesActiveAndGetStringReadsIt() throws Exception {
        GameHost.launch();
        // Waits for the first activation message, whose payload is empty, before any value is
        // read.
        assertEquals("", GameHost.lastMessage("OnRemoteConfigActive"));
        assertEquals("on", MainActivity.GetString("game_switch"));
        assertEquals("120", MainActivity.GetString("max_level"));
        // An unknown key reads as the empty string, not null.
        assertEquals("", MainActivity.GetString("no_such_key"));
    }

    @Test
    public void dayExperimentValueDefaultsToCAndABTestDaySendsItsPath() throws Exception {
        GameHost.launch();
        assertEquals("B", GameHost.message("OnDayABTestConfigActive", 0));
        MyApplication.ABTestDay();
        arrived("name=day_exp_7/B properties={}");

        // Removing the day entry makes the next fetch find no experiment. The removed value is
        // kept so it can be put back.
        Object day = DataRoutes.experiments.remove("day");
        try {
            // A second init fetches again and sends a second OnDayABTestConfigActive, read at
            // index 1, which falls back to C.
            YFRemoteConfig.getInstance().init(RuntimeEnvironment.getApplication());
            assertEquals("C", GameHost.message("OnDayABTestConfigActive", 1));
            MyApplication.ABTestDay();
            // settle instead of await: nothing more should arrive, so there is no condition to
            // wait for.
            GameHost.settle();
            // no experiment: neither the old path nor an empty one is sent
            assertEquals(1, count("name=day_exp_7/B"));
            // An empty path would show as "name= " followed by the properties.
            assertEquals(0, count("name= "));
        } finally {
            DataRoutes.experiments.put("day", day);
        }
    }

    @Test
    public void regionReachesGameAndUnreachableBackendFailsInitRegionAndFetch() throws Exception {
        GameHost.launch();
        MainActivity.GetRegion();
        assertEquals("US", GameHost.lastMessage("OnGetRegion"));
        // Waited for so that the first fetch has finished before the backend stops; the counts
        // below expect exactly one of each message.
        GameHost.lastMessage("OnRemoteConfigActive");

        StandInBackend.stop();
        try {
            // A one-element array lets the anonymous callback store its answer; null means no
            // answer yet.
            String[] init = new String[1];
            YFDataAgent.init(RuntimeEnvironment.getApplication(), new AcquInitCallBack() {
                @Override
                public void onInitFailed(String msg) {
                    init[0] = "failed";
                }

                @Override
                public void onInitSuccess() {
                    init[0] = "success";
                }
            });
            // Sent while the backend is down. The count of one below shows that the failed lookup
            // sends the game nothing.
            MainActivity.GetRegion();
            YFRemoteConfig.getInstance().init(RuntimeEnvironment.getApplication());
            GameHost.await("init answer", () -> init[0] != null);
            assertEquals("failed", init[0]);
            GameHost.settle();
            assertEquals(1, GameHost.messages("OnGetRegion").size());
            assertEquals(1, GameHost.messages("OnRemoteConfigActive").size());
            // The value fetched earlier is still served after the failed fetch.
            assertEquals("on", MainActivity.GetString("game_switch"));
        } finally {
            // Restarted in finally, so a failure here does not leave the other tests without a
            // backend.
            StandInBackend.start();
        }
    }
}
