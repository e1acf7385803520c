/*
 * Hears each UMP consent step: info update and form load, each as success or failure, form
 * dismissal, plus a form callback carrying a code and message.
 */
package com.zenratra.core.plugin;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

/**
 * The steps of the UMP consent flow.
 */
public interface UmpListener {
    void onConsentInfoUpdateSuccess();

    void onConsentInfoUpdateFailure(FormError formError);

    void onConsentFormLoadSuccess(ConsentForm consentForm);

    void onConsentFormLoadFailure(FormError formError);

    void onConsentFormDismissed(FormError formError);

    void onFormCallback(int code, String msg);
}
