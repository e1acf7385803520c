// Stand-in for the Facebook login SDK's LoginManager. logInWithReadPermissions starts Facebook's
// login screen for a result (request code 64206); its answer comes back through the activity's
// onActivityResult, which hands it to the CallbackManager the callback was registered on:
// RESULT_OK with extras "user_id" and "name" is a login with that account, RESULT_OK with extra
// "error" an error with that message, anything else the user cancelling. After a reported login
// the profile is known (Profile.getCurrentProfile); logOut forgets it.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {

    public static final int REQUEST_CODE = 64206;
    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE, new CallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                if (resultCode != Activity.RESULT_OK || data == null) {
                    Log.d("Facebook", "login cancelled");
                    callback.onCancel();
                } else if (data.hasExtra("error")) {
                    Log.d("Facebook", "login error: " + data.getStringExtra("error"));
                    callback.onError(new FacebookException(data.getStringExtra("error")));
                } else {
                    final AccessToken token = new AccessToken(data.getStringExtra("user_id"), data.getStringExtra("name"));
                    Log.d("Facebook", "login success: " + token);
                    callback.onSuccess(new LoginResult(token));
                    // The profile is fetched after the login has been reported.
                    Profile.setCurrentProfile(new Profile(data.getStringExtra("name")));
                }
                return true;
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Log.d("Facebook", "logInWithReadPermissions " + permissions);
        Intent intent = new Intent("com.facebook.LOGIN")
                .putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void logOut() {
        Log.d("Facebook", "logOut");
        Profile.setCurrentProfile(null);
    }
}
