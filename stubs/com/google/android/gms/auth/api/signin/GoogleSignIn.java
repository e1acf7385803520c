// Stand-in for Google Play services' sign-in entry point (play-services-auth GoogleSignIn). The
// sign-in screen is Android's account chooser: its result Intent carries the chosen account's name
// under AccountManager.KEY_ACCOUNT_NAME; a result without one means the user cancelled.
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        Log.i("GoogleSignIn", "getClient " + context.getPackageName());
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String name = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (name == null || name.isEmpty()) {
            Log.i("GoogleSignIn", "sign-in cancelled");
            return new Task<>(null, new ApiException(GoogleSignInStatusCodes.SIGN_IN_CANCELLED, "Sign in cancelled"));
        }
        Log.i("GoogleSignIn", "signed in as " + name);
        return new Task<>(new GoogleSignInAccount(name), null);
    }
}
