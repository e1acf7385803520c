// Stand-in for Google's UMP consent SDK's ConsentForm: no form is drawn; the user answers it at once
// by consenting. As the real SDK does, the answer goes to the default SharedPreferences as
// IABTCF_PurposeConsents and the status becomes obtained. Answers on the main looper; logs under
// tag "UMP".
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;

public class ConsentForm {

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }

    private final Context context;

    ConsentForm(Context context) {
        this.context = context.getApplicationContext();
    }

    public void show(Activity activity, OnConsentFormDismissedListener listener) {
        Log.d("UMP", "consent form shown");
        new Handler(Looper.getMainLooper()).post(() -> {
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putString("IABTCF_PurposeConsents", "11111111111").commit();
            ConsentInformation.state(context).edit()
                    .putInt("status", ConsentInformation.ConsentStatus.OBTAINED).commit();
            Log.d("UMP", "consent form answered: consent");
            listener.onConsentFormDismissed(null);
        });
    }
}
