/*
 * Starts the app with UserMessagingPlatform primed for one consent answer. It then checks what
 * each consent outcome sends to the ad SDKs, read from the Adjust and AppLovin log lines and from
 * BaseAgent's stored status. answerNextUpdate must be called before GameHost.launch so that the
 * update made during start-up gets that answer. The private helpers filter GameHost.logs by tag
 * and line prefix.
 */
package com.veldedex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.ump.UserMessagingPlatform;
import com.zenratra.core.plugin.BaseAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The consent outcomes that MainActivity.checkUPMStatus branches on. */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest {

    /**
     * The fixed head of Adjust's third-party-sharing log line; each test appends the google_dma
     * options it expects.
     */
    private static final String SHARING = "trackThirdPartySharing enabled=null {google_dma=";

    @Test
    public void eeaWithConsentObtained() throws Exception {
        // Status 3 in the EEA: personalisation and user data are both sent as 1, and no form is
        // shown.
        UserMessagingPlatform.answerNextUpdate(3, true, null);
        GameHost.launch();
        assertEquals(3, BaseAgent.getConsentStatus());
        assertEquals(1, BaseAgent.isEu());
        assertEquals(List.of(SHARING + "{eea=1, ad_personalization=1, ad_user_data=1}}"), sharing());
        assertEquals(List.of("setHasUserConsent true"), consent());
        assertFalse(GameHost.logs("UMP").contains("consent form shown"));
    }

    @Test
    public void consentRequiredSendsNoPersonalisationThenShowsTheForm() throws Exception {
        // Status 2: the first sharing line sends 0 for both before the form opens.
        UserMessagingPlatform.answerNextUpdate(2, true, null);
        GameHost.launch();
        // Two sharing lines mean checkUPMStatus ran once before the form and once after its
        // answer.
        GameHost.await("form answered", () -> sharing().size() == 2);
        assertEquals(SHARING + "{eea=1, ad_personalization=0, ad_user_data=0}}", sharing().get(0));
        assertEquals("setHasUserConsent false", consent().get(0));
        // The form's answer obtains consent and checkUPMStatus runs again.
        assertTrue(GameHost.logs("UMP").contains("consent form answered: consent"));
        assertEquals(SHARING + "{eea=1, ad_personalization=1, ad_user_data=1}}", sharing().get(1));
        assertEquals(3, BaseAgent.getConsentStatus());
    }

    @Test
    public void failedUpdateTellsAppLovinNoConsentAndAdjustNothing() throws Exception {
        // A non-null error message makes the update fail: AppLovin hears no consent, Adjust gets
        // no sharing line and the status stays 0.
        UserMessagingPlatform.answerNextUpdate(0, false, "network down");
        GameHost.launch();
        assertEquals(List.of("setHasUserConsent false"), consent());
        assertTrue(sharing().isEmpty());
        assertEquals(0, BaseAgent.getConsentStatus());
        // Start-up still goes on after the failure, as the onCreate log line shows.
        assertTrue(GameHost.logs("LogUtils").contains(" onCreate onCall."));
    }

    @Test
    public void debugSettingsPutTheTestDeviceInTheEea() throws Exception {
        GameHost.launch();
        BaseAgent.setDebug(true);
        BaseAgent.setTestDevice("DD4CAA36E0C847C8E6C69B9E7EB7B554");
        BaseAgent.setDebugGeographyEea(1);
        // Calls onCreate again after the debug settings, so that the new consent request carries
        // them.
        BaseAgent.onCreate(GameHost.controller.get(), () -> { });
        GameHost.await("consent info", () -> GameHost.logs("UMP").contains("consent info status=2 eea=true"));
        assertTrue(GameHost.logs("UMP").contains("requestConsentInfoUpdate underAgeOfConsent=false "
                + "debugGeography=1 testDevices=[DD4CAA36E0C847C8E6C69B9E7EB7B554]"));
        assertEquals(1, BaseAgent.isEu());
    }

    private static List<String> sharing() {
        return lines("Adjust", SHARING);
    }

    private static List<String> consent() {
        return lines("AppLovin", "setHasUserConsent");
    }

    /**
     * Removes the non-matching lines from the list GameHost.logs builds, keeping matching lines in
     * their logged order.
     */
    private static List<String> lines(String tag, String prefix) {
        List<String> lines = GameHost.logs(tag);
        lines.removeIf(line -> !line.startsWith(prefix));
        return lines;
    }
}
