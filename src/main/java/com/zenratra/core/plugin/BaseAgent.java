package com.zenratra.core.plugin;

import android.app.Activity;
import android.app.Application;
import android.preference.PreferenceManager;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.zenratra.utils.DLog;

/**
 * The consent flow over Google's UMP SDK. The settings and listeners are given before onCreate,
 * which asks for the consent information and, where consent is required and autoShowPolicy is on,
 * loads and shows the consent form.
 */
public class BaseAgent {

    private static boolean debug;
    private static String testDevice;
    private static int debugGeography;
    private static boolean autoShow;
    private static boolean underAgeOfConsent;
    private static GDPRListener gdprListener;
    private static UmpListener umpListener;
    private static ConsentInformation consentInformation;

    /** The debug geography and test device below apply only while debug is on. */
    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void setTestDevice(String hashedId) {
        testDevice = hashedId;
    }

    /** UMP's debug geography: 1 = EEA, 2 = not EEA. */
    public static void setDebugGeographyEea(int geography) {
        debugGeography = geography;
    }

    public static void setGDPRListener(GDPRListener listener) {
        gdprListener = listener;
    }

    public static void autoShowPolicy(boolean auto) {
        autoShow = auto;
    }

    public static void onlyShowUmp(boolean only) {
        // UMP's form is the only consent form this agent shows, so there is nothing to switch.
    }

    public static void setTagForUnderAgeOfConsent(boolean underAge) {
        underAgeOfConsent = underAge;
    }

    public static void setUmpListener(UmpListener listener) {
        umpListener = listener;
    }

    public static void onCreate(final Activity activity, final InfoUpdateCallback callback) {
        ConsentRequestParameters.Builder params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(underAgeOfConsent);
        if (debug) {
            ConsentDebugSettings.Builder debugSettings = new ConsentDebugSettings.Builder(activity)
                    .setDebugGeography(debugGeography);
            if (testDevice != null) {
                debugSettings.addTestDeviceHashedId(testDevice);
            }
            params.setConsentDebugSettings(debugSettings.build());
        }
        consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        consentInformation.requestConsentInfoUpdate(activity, params.build(), () -> {
            if (umpListener != null) {
                umpListener.onConsentInfoUpdateSuccess();
            }
            if (autoShow && getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                loadAndShowForm(activity);
            }
            callback.onCall();
        }, formError -> {
            DLog.e("consent info update failed: " + formError.getMessage());
            if (umpListener != null) {
                umpListener.onConsentInfoUpdateFailure(formError);
            }
            callback.onCall();
        });
    }

    private static void loadAndShowForm(final Activity activity) {
        UserMessagingPlatform.loadConsentForm(activity, consentForm -> {
            if (umpListener != null) {
                umpListener.onConsentFormLoadSuccess(consentForm);
            }
            consentForm.show(activity, formError -> {
                // The form stores the answer as IAB TCF purpose consents; purpose 1 (storing and
                // reading information on the device) decides agree or disagree.
                if (gdprListener != null) {
                    String purposes = PreferenceManager.getDefaultSharedPreferences(activity)
                            .getString("IABTCF_PurposeConsents", "");
                    if (purposes.startsWith("1")) {
                        gdprListener.agree();
                    } else {
                        gdprListener.disagree();
                    }
                }
                if (umpListener != null) {
                    umpListener.onConsentFormDismissed(formError);
                }
            });
        }, formError -> {
            if (umpListener != null) {
                umpListener.onConsentFormLoadFailure(formError);
            }
        });
    }

    /** 0 unknown, 1 not required, 2 required, 3 obtained. */
    public static int getConsentStatus() {
        return consentInformation == null ? ConsentInformation.ConsentStatus.UNKNOWN : consentInformation.getConsentStatus();
    }

    /** 1 when GDPR applies to the user (inside the EEA), else 0. */
    public static int isEu() {
        Application app = BaseApplication.getApplication();
        if (app == null) {
            return 0;
        }
        return PreferenceManager.getDefaultSharedPreferences(app).getInt("IABTCF_gdprApplies", 0) == 1 ? 1 : 0;
    }
}
