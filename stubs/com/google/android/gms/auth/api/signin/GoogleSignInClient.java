// Stand-in for Google Play services' sign-in client (play-services-auth GoogleSignInClient).
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.content.Intent;
import android.util.Log;

public class GoogleSignInClient {

    GoogleSignInClient() {
    }

    /** The sign-in screen: Android's chooser of Google accounts. */
    public Intent getSignInIntent() {
        Log.i("GoogleSignIn", "getSignInIntent");
        return AccountManager.newChooseAccountIntent(null, null, new String[] {"com.google"}, null, null, null, null);
    }

    public void signOut() {
        Log.i("GoogleSignIn", "signOut");
    }
}
