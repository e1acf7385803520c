// Stand-in for Google's UMP consent SDK's ConsentInformation: no consent service is reached. An
// update finds the user inside the EEA only through the debug geography (this device counts as a
// test device) unless a test set the next answer (UserMessagingPlatform.answerNextUpdate). Inside
// the EEA consent is required until the form was answered. Like the real SDK it keeps the status
// for the install and writes IABTCF_gdprApplies to the default SharedPreferences. Answers on the
// main looper; logs under tag "UMP".
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;

public class ConsentInformation {

    public interface ConsentStatus {
        int UNKNOWN = 0;
        int NOT_REQUIRED = 1;
        int REQUIRED = 2;
        int OBTAINED = 3;
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    private final Context context;

    ConsentInformation(Context context) {
        this.context = context.getApplicationContext();
    }

    static SharedPreferences state(Context context) {
        return context.getSharedPreferences("ump_stand_in", Context.MODE_PRIVATE);
    }

    public int getConsentStatus() {
        return state(context).getInt("status", ConsentStatus.UNKNOWN);
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
        ConsentDebugSettings debug = params.debugSettings;
        Log.d("UMP", "requestConsentInfoUpdate underAgeOfConsent=" + params.tagForUnderAgeOfConsent
                + (debug == null ? "" : " debugGeography=" + debug.debugGeography + " testDevices=" + debug.testDeviceHashedIds));
        UserMessagingPlatform.Answer answer = UserMessagingPlatform.takeNextAnswer();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (answer != null && answer.failure != null) {
                Log.d("UMP", "consent info update failed: " + answer.failure);
                onFailure.onConsentInfoUpdateFailure(new FormError(answer.failure));
                return;
            }
            boolean eea = answer != null ? answer.eea : debug != null && debug.debugGeography == 1;
            int status = answer != null ? answer.status
                    : !eea ? ConsentStatus.NOT_REQUIRED
                    : getConsentStatus() == ConsentStatus.OBTAINED ? ConsentStatus.OBTAINED : ConsentStatus.REQUIRED;
            state(context).edit().putInt("status", status).commit();
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("IABTCF_gdprApplies", eea ? 1 : 0).commit();
            Log.d("UMP", "consent info status=" + status + " eea=" + eea);
            onSuccess.onConsentInfoUpdateSuccess();
        });
    }
}
