package com.ralvodex.sdk.purchase.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.ralvodex.sdk.purchase.b.AdIdProvider;
import com.ralvodex.sdk.purchase.e.PurchaseLogger;

public class PlayServicesHelper {

    /**
     * Use this interface if you want to be called when the
     * Google Play Services ad id has been read.
     */
    public interface AdIdReadListener {

        /**
         * Called with the retrieved AdId
         */
        void onPlayAdIdRead(String adId);
    }

    /**
     * Off the main thread the listener is called synchronously; on the main thread the read moves
     * to an AsyncTask and the result arrives on the main thread in onPostExecute.
     */
    public static void fetchAdId(final Context ctx, final AdIdReadListener listener) {
        //We need to fetch the adId on another thread
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Log.i("PlayServicesHelper", "Reading GoogleAdId in background thread");
            // Already off the main thread, so the blocking read can run right here.
            listener.onPlayAdIdRead(
                    AdIdProvider.getInstance().getAdId(ctx));
        } else {
            new AsyncTask<Context, Void, String>() {
                @Override
                protected String doInBackground(Context...params) {
                    return AdIdProvider.getInstance().getAdId(params[0]);
                }

                @Override
                protected void onPostExecute(String adId) {
                    listener.onPlayAdIdRead(adId);
                }
            }.execute(ctx);
        }

    }

    public static boolean isPlayServicesAvailable(Context ctx) {
        GoogleApiAvailability googleLibsAvailability = GoogleApiAvailability.getInstance();
        if (googleLibsAvailability == null) {
            return false;
        }
        //Check if Google Play services is available on the user's device
        return googleLibsAvailability.isGooglePlayServicesAvailable(ctx) == ConnectionResult.SUCCESS;
    }



    /**
     * Checks whether the billing client is ready and does not report the feature as unsupported.
     */
    public static boolean isBillingSupported(BillingClient purchaseClient) {
        // Stays false when the client is not ready, without querying any feature.
        boolean isBillingSupported = false;
        if (purchaseClient.isReady()){
            BillingResult billingResult = purchaseClient.isFeatureSupported(BillingClient.FeatureType.PRODUCT_DETAILS);
            PurchaseLogger.log("SDK_YiFans_Billing","billingResult.getResponseCode():"+billingResult.getResponseCode());
            // Every response code except FEATURE_NOT_SUPPORTED, error codes included, counts as
            // supported.
            if (billingResult.getResponseCode()!= BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED){
                isBillingSupported = true;
            }
        }
        return isBillingSupported;
    }

}
