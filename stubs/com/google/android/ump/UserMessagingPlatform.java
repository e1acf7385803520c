// Stand-in for Google's UMP consent SDK's UserMessagingPlatform: hands out the consent information
// and loads the consent form, which exists only for users inside the EEA. answerNextUpdate is the
// stand-in's own hook: a test's call sets what the next consent-info update answers.
package com.google.android.ump;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;

public class UserMessagingPlatform {

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm form);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError error);
    }

    static final class Answer {
        int status;
        boolean eea;
        String failure;
    }

    private static Answer next;

    /** Test hook: the next update answers this status and region, or fails with this message. */
    public static synchronized void answerNextUpdate(int status, boolean eea, String failure) {
        next = new Answer();
        next.status = status;
        next.eea = eea;
        next.failure = failure;
    }

    static synchronized Answer takeNextAnswer() {
        Answer answer = next;
        next = null;
        return answer;
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation(context);
    }

    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener onSuccess,
            OnConsentFormLoadFailureListener onFailure) {
        Log.d("UMP", "loadConsentForm");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (PreferenceManager.getDefaultSharedPreferences(context).getInt("IABTCF_gdprApplies", 0) == 1) {
                onSuccess.onConsentFormLoadSuccess(new ConsentForm(context));
            } else {
                onFailure.onConsentFormLoadFailure(new FormError("No available form for this region"));
            }
        });
    }
}
