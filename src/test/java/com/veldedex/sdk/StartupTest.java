package com.veldedex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Start-up as Android does it: MyApplication, then MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    @Test
    public void appStartsAndSendsTheDeviceId() throws Exception {
        GameHost.launch();
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);

        // Adjust's adid reaches the game, and stays the same for the install.
        String adid = GameHost.lastMessage("OnGetDeviceIdSuccess");
        assertTrue(adid, adid.matches("[0-9a-f]{32}"));
        MainActivity.GetDeviceId();
        assertEquals(adid, GameHost.message("OnGetDeviceIdSuccess", 1));

        // DebugMode "false" picks production; the activity lifecycle reaches Adjust.
        List<String> adjust = GameHost.logs("Adjust");
        assertEquals("onCreate appToken=adjustapptoken0 environment=production logLevel=WARN", adjust.get(0));
        assertTrue(adjust.contains("onResume"));
        GameHost.controller.pause();
        assertEquals("onPause", last(GameHost.logs("Adjust")));

        // Outside the EEA consent is not required: AppLovin hears consent, Adjust the google_dma options.
        assertTrue(GameHost.logs("AppLovin").contains("setHasUserConsent true"));
        assertTrue(adjust.contains("trackThirdPartySharing enabled=null "
                + "{google_dma={eea=0, ad_personalization=1, ad_user_data=1}}"));
        assertTrue(GameHost.logs("FacebookAds").contains("setDataProcessingOptions []"));
    }

    private static String last(List<String> lines) {
        return lines.get(lines.size() - 1);
    }
}
