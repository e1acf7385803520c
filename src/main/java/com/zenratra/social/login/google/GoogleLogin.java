/*
 * Runs Google sign-in through Play services as a singleton. login stores the callback, builds a
 * client that also asks for the email, and launches the sign-in activity with request code 9001.
 * The host activity must pass that result to onActivityResult. It reads the account from the
 * intent and reports success, cancellation or an error to the stored callback. logout signs out
 * through the last client that login built.
 */
package com.zenratra.social.login.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenratra.auth.m.SType;
import com.zenratra.social.SocialLoginCallback;
import com.zenratra.social.SocialLoginInfo;
import com.zenratra.social.login.LoginProvider;
import com.zenratra.utils.DLog;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.Task;

public class GoogleLogin implements LoginProvider {
	private String tag = "YiFans_[GoogleLogin] ";
	/**
	 * Static and replaced on each login; logout uses the client built most recently and skips
	 * sign-out if login never ran.
	 */
	private static GoogleSignInClient client;
	private SocialLoginInfo user;
	/**
	 * Kept from login because the result arrives later, through onActivityResult.
	 */
	private SocialLoginCallback callback;

	private GoogleLogin() {}

	public static GoogleLogin getInstance() {
		return InstanceHolder.instance;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 9001: request code of the Google sign-in activity
		if (requestCode == 9001){
			if(DLog.isDebug())DLog.d(tag + "onActivityResult");
			Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
			try {
				// getResult throws ApiException when sign-in failed or was cancelled, and the
				// catch below sorts that into onCancel or onError.
				GoogleSignInAccount account = task.getResult(ApiException.class);
				DLog.d(tag + "_account: " + account.getDisplayName()+"_"+account.getEmail()+"_"+account.getId());
				// An account without an id is reported as an error, not a success.
				if (account == null || TextUtils.isEmpty(account.getId())) {
					if(callback != null) {
						callback.onError(SType.GOOGLE,3, "Can't get google account");
					}
				} else {
					GoogleCredential credential = new GoogleCredential(account);
					SocialLoginInfo info = new SocialLoginInfo();
					info.loginHandler = credential;
					info.loginType = SType.GOOGLE;
					// The display name is stored in accessToken, and the Google account id becomes
					// openId.
					info.accessToken = account.getDisplayName();
					info.openId = account.getId();
					user = info;
					if(callback != null){
						callback.onSuccess(info);
					}
				}
			}catch (ApiException e){
				if(DLog.isDebug())DLog.d(tag + " error: " + e.getStatusCode());
				// Both the sign-in cancel status and the common cancel status count as a user
				// cancellation; every other status code is passed to onError unchanged.
				if(e.getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CANCELLED || e.getStatusCode() == CommonStatusCodes.CANCELED){
					if(callback != null){
						callback.onCancel(SType.GOOGLE);
					}
				}else{
					if(callback != null){
						callback.onError(SType.GOOGLE,e.getStatusCode(), e.getMessage());
					}
				}
			}
		}
	}

	@Override
	public void login(Activity activity, SocialLoginCallback callback) {
		this.callback = callback;
		GoogleSignInOptions gso = new GoogleSignInOptions
				.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestEmail()
				.build();
		client = GoogleSignIn.getClient(activity.getApplicationContext(), gso);
		Intent intent=client.getSignInIntent();
		// This request code must match the check in onActivityResult, or the result is ignored.
		activity.startActivityForResult(intent, 9001);

	}

	@Override
	public boolean logout(Context context) {
		if(DLog.isDebug())DLog.d(tag+"logout");
		try {
			if(client != null){
				client.signOut();
			}
			// Clears the cached account even when no client exists.
			user = null;
			return true;
		}catch (Exception e){
			DLog.e(e);
			return false;
		}
	}

	static class InstanceHolder{
		static GoogleLogin instance = new GoogleLogin();
	}
}
